/*
 * A Packet2 with fixed type 21 and subtype 2 whose encode puts a 14-byte inner block between the
 * optional extra block and the payload. The inner block holds a constant 1, two length fields, the
 * digits as a number, the code and the tag. Of the two short constructors, one sets timestamp 2
 * and code 2000, and the other sets timestamp 0 and tag -1.
 */
package unnamed;

import multime.MultiME;

public final class NamedPacket extends Packet2 {
	private String digits;
	private int code;
	int tag;

	static {
		MultiME.classLoaded("ep");
	}

	public NamedPacket(int type, long timestamp, int flags, int tag, String digits, int code, byte[] extra, byte[] payload) {
		// Type and subtype are fixed at 21 and 2 here; flags and timestamp come from the
		// arguments.
		super(21, 2, flags, timestamp, extra, payload);
		this.tag = tag;
		this.digits = digits;
		this.code = code;
	}

	public NamedPacket(int tag, String digits, byte[] extra, byte[] payload) {
		this(-1, 2L, 0, tag, digits, 2000, extra, payload);
	}
	
	public NamedPacket(String digits, int code, byte[] extra, byte[] payload) {
		this(-1, 0L, 0, -1, digits, code, extra, payload);
	}

	public final byte[] encode() {
		// Size is the 16 header bytes plus the 14 inner bytes plus the payload, plus
		// 2+extra.length when extra is present; e.g. a 5-byte payload with no extra gives 35 bytes
		// and a length field of 29, the total less the first 6 bytes.
		byte[] bytes = new byte[30+payload.length+(extra.length > 0 ? 2+extra.length : 0)];
		ByteUtils.writeByte(bytes, 0, 42);
		ByteUtils.writeByte(bytes, 1, 2);
		ByteUtils.writeShort(bytes, 2, GameContext.nextSequence());
		ByteUtils.writeShort(bytes, 4, 24+payload.length+(extra.length > 0 ? 2+extra.length : 0));
		ByteUtils.writeShort(bytes, 6, type);
		ByteUtils.writeShort(bytes, 8, this.subtype);
		ByteUtils.writeShort(bytes, 10, extra.length > 0 ? 0x00008000 : 0x00000000);
		ByteUtils.writeInt(bytes, 12, this.timestamp);
		if(extra.length > 0) {
			ByteUtils.writeShort(bytes, 16, extra.length);
			System.arraycopy(this.extra, 0, bytes, 18, extra.length);

			ByteUtils.writeShort(bytes, 18+extra.length, 1);
			// 10+payload and 8+payload are the counts of bytes that follow each of these two
			// fields to the end of the packet.
			ByteUtils.writeShort(bytes, 20+extra.length, 10+payload.length);
			ByteUtils.writeShort(bytes, 22+extra.length, 8+payload.length, false);
			// digits must parse as a decimal long, or Long.parseLong throws NumberFormatException.
			ByteUtils.writeInt(bytes, 24+extra.length, Long.parseLong(this.digits), false);
			ByteUtils.writeShort(bytes, 28+extra.length, this.code, false);
			ByteUtils.writeShort(bytes, 30+extra.length, this.tag, false);
			System.arraycopy(this.payload, 0, bytes, 32+extra.length, payload.length);
		} else {
			ByteUtils.writeShort(bytes, 16, 1);
			ByteUtils.writeShort(bytes, 18, 10+payload.length);
			ByteUtils.writeShort(bytes, 20, 8+payload.length, false);
			ByteUtils.writeInt(bytes, 22, Long.parseLong(this.digits), false);
			ByteUtils.writeShort(bytes, 26, this.code, false);
			ByteUtils.writeShort(bytes, 28, this.tag, false);
			System.arraycopy(this.payload, 0, bytes, 30, payload.length);
		}
		return bytes;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ep");
	}

	public static void staticSuperCleaningRoutine() {}
}
