package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * Reads and writes the fields of the wire formats. A byte order flag of true, or no flag, is
 * big-endian; false is little-endian.
 */
public final class ByteUtils {
	private static final Random random = new Random();
	/**
	 * Starts from a random point, so ids differ from one run to the next.
	 */
	private static int lastId = random.nextInt() & 0xFFFF;
	/** Drawn once per run and sent with each mode 2 session request. */
	public static final byte[] sessionKey = new byte[16];
	/** Zero bytes that fill the reserved block of a mode 2 session request. */
	public static final byte[] reserved = new byte[38];

	static {
		random.nextBytes(sessionKey);
	}

	public static void writeByte(byte[] bytes, int offset, int value) {
		bytes[offset] = (byte) value;
	}

	public static void writeShort(byte[] bytes, int offset, long value) {
		writeShort(bytes, offset, value, true);
	}

	public static void writeShort(byte[] bytes, int offset, long value, boolean bigEndian) {
		write(bytes, offset, value, 2, bigEndian);
	}

	public static void writeInt(byte[] bytes, int offset, long value) {
		writeInt(bytes, offset, value, true);
	}

	public static void writeInt(byte[] bytes, int offset, long value, boolean bigEndian) {
		write(bytes, offset, value, 4, bigEndian);
	}

	public static void writeInt(ByteArrayOutputStream out, int value, boolean bigEndian) {
		byte[] bytes = new byte[4];
		writeInt(bytes, 0, value, bigEndian);
		out.write(bytes, 0, 4);
	}

	/** A 2-byte length, then the string's bytes. */
	public static void writeString(ByteArrayOutputStream out, String s) {
		// The prefix is the encoded length. The 2-byte field only holds 0 to 65535, so strings
		// must stay within that.
		byte[] bytes = new byte[2];
		byte[] text = encodeString(s);
		writeShort(bytes, 0, text.length);
		out.write(bytes, 0, 2);
		out.write(text, 0, text.length);
	}

	private static void write(byte[] bytes, int offset, long value, int size, boolean bigEndian) {
		for (int i = 0; i < size; ++i) {
			// Byte i holds bits 8i and up. Big-endian puts it at the far end: 0x1234 as a short is
			// 12 34, and little-endian is 34 12. Bits above the field's size are dropped.
			bytes[offset + (bigEndian ? size - 1 - i : i)] = (byte) (value >> (i << 3));
		}
	}

	public static int readByte(byte[] bytes, int offset) {
		return bytes[offset] & 0xFF;
	}

	public static int readShort(byte[] bytes, int offset, boolean bigEndian) {
		return (int) read(bytes, offset, 2, bigEndian);
	}

	public static int readInt(byte[] bytes, int offset) {
		return (int) read(bytes, offset, 4, true);
	}

	private static long read(byte[] bytes, int offset, int size, boolean bigEndian) {
		long value = 0;
		for (int i = 0; i < size; ++i) {
			// This is the same byte mapping as write. Each byte is masked to 0-255 so its sign
			// never spreads. readShort gives 0 to 65535, and readInt gives a negative int above
			// 0x7FFFFFFF.
			value |= (long) (bytes[offset + (bigEndian ? size - 1 - i : i)] & 0xFF) << (i << 3);
		}
		return value;
	}

	/** One byte a char. */
	public static byte[] encodeString(String s) {
		byte[] bytes = new byte[s.length()];
		for (int i = 0; i < bytes.length; ++i) {
			// Chars above 255 lose their high byte.
			bytes[i] = (byte) s.charAt(i);
		}
		return bytes;
	}

	/** UTF-8 when utf8 is true, else one byte a char. */
	public static byte[] encodeString(String s, boolean utf8) {
		return utf8 ? encode(s, "UTF-8") : encodeString(s);
	}

	/** UTF-16, big-endian. */
	public static byte[] encodeWide(String s) {
		return encode(s, "UTF-16BE");
	}

	private static byte[] encode(String s, String encoding) {
		try {
			return s.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			// The checked exception becomes unchecked, so callers need no catch.
			throw new RuntimeException(e.toString());
		}
	}

	/** The text as it goes on the wire: null is empty and every line ends with CR LF. */
	public static String formatTag(String s) {
		if (s == null) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < s.length(); ++i) {
			char c = s.charAt(i);
			// A lone CR, a lone LF and CR LF all become one CR LF: "a\nb" and "a\r\nb" both give
			// "a\r\nb".
			if (c == '\r' || c == '\n') {
				buffer.append("\r\n");
				if (c == '\r' && i + 1 < s.length() && s.charAt(i + 1) == '\n') {
					++i;
				}
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/** A new 16-bit record id. */
	public static synchronized int nextId() {
		// Wraps from 65535 to 0.
		return lastId = (lastId + 1) & 0xFFFF;
	}

	public static long nextRandomLong() {
		return random.nextLong();
	}

	/** A random value of 1 to 65535, so it fits the 16-bit counters that store it. */
	public static int randomInt() {
		// nextInt(0xFFFF) gives 0 to 65534, so the result is never 0.
		return 1 + random.nextInt(0xFFFF);
	}

	public static int reverseBytes(int value) {
		// 0x11223344 becomes 0x44332211. The >>> keeps the sign bits out of the low byte.
		return (value >>> 24) | (value >> 8 & 0xFF00) | (value << 8 & 0xFF0000) | (value << 24);
	}
}
