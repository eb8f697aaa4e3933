/*
 * Holds a packet's type, subtype, flags, timestamp, optional extra block and payload. encode
 * serialises them into a 16-byte header followed by the extra block, if any, and then the payload.
 * getPayload returns a copy, so callers cannot change the stored array.
 */
package unnamed;

import multime.MultiME;

public class Packet2 extends Packet {
	protected int type;
	protected int subtype;
	int flags;
	protected long timestamp;
	protected byte[] extra;
	protected byte[] payload;

	static {
		MultiME.classLoaded("em");
	}

	public Packet2(int type, int subtype, long timestamp, byte[] extra, byte[] payload) {
		this(type, subtype, 0, timestamp, extra, payload);
	}

	public Packet2(int type, int subtype, int flags, long timestamp, byte[] extra, byte[] payload) {
		this.type = type;
		this.subtype = subtype;
		this.flags = flags;
		this.timestamp = timestamp;
		this.extra = extra;
		this.payload = payload;
	}

	public final int getType() {
		return type;
	}

	public final int getSubtype() {
		return subtype;
	}

	public final byte[] getPayload() {
		byte[] fullPayload = new byte[payload.length];
		System.arraycopy(payload, 0, fullPayload, 0, fullPayload.length);
		return fullPayload;
	}

	public byte[] encode() {
		// extra and payload must be non-null because their lengths are read; e.g. a 10-byte
		// payload with a 4-byte extra gives 16+10+6 = 32 bytes.
		byte[] bytes = new byte[16+payload.length+(extra.length > 0 ? 2+extra.length : 0)];
		ByteUtils.writeByte(bytes, 0, 42);
		ByteUtils.writeByte(bytes, 1, 2);
		ByteUtils.writeShort(bytes, 2, GameContext.nextSequence());
		// The length field counts everything after the first 6 bytes, so a 32-byte packet carries
		// 26.
		ByteUtils.writeShort(bytes, 4, 10+payload.length+(extra.length > 0 ? 2+extra.length : 0));
		ByteUtils.writeShort(bytes, 6, this.type);
		ByteUtils.writeShort(bytes, 8, this.subtype);
		// 0x8000 marks that a length-prefixed extra block starts at 16; without it the payload
		// starts at 16.
		ByteUtils.writeShort(bytes, 10, extra.length > 0 ? 0x00008000 : 0x00000000);
		ByteUtils.writeInt(bytes, 12, this.timestamp);
		if(extra.length > 0) {
			ByteUtils.writeShort(bytes, 16, extra.length);
			System.arraycopy(this.extra, 0, bytes, 18, extra.length);
			System.arraycopy(this.payload, 0, bytes, 18+extra.length, payload.length);
		} else {
			System.arraycopy(this.payload, 0, bytes, 16, payload.length);
		}
		return bytes;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("em");
	}

	public static void staticSuperCleaningRoutine() {}
}
