/*
 * Builds one handshake packet from an Endpoint's name, host, port and TLS flag, and sends it
 * through GameContext.network. Port 4 sends type 19 subtype 26, port 5 sends type 19 subtype 24,
 * and any other port sends nothing. The reply and timing hooks return constants: the task is ready
 * at once, never times out and consumes no reply.
 */
package unnamed;

import multime.MultiME;

public final class HandshakeTask extends Task {
	private Endpoint source;

	static {
		MultiME.classLoaded("en");
	}

	public HandshakeTask(Endpoint source) {
		super(false, true);
		this.source = source;
	}

	@Override
	protected final void send() {
		byte[] host = ByteUtils.encodeString(this.source.name);
		byte[] address = ByteUtils.encodeString(this.source.host, true);
		byte[] payload;

		// With port 4 and TLS, the address is left out and two zero shorts follow the flag byte;
		// e.g. a 3-byte name gives 1+3+1+4 = 9 bytes, with the flag at 4 and the shorts at 5 and
		// 7.
		if(this.source.port == 4) {
			if(this.source.useTls) {
				payload = new byte[1+host.length+1+4];
			} else {
				payload = new byte[1+host.length+1+2+address.length];
			}

			ByteUtils.writeByte(payload, 0, host.length);
			System.arraycopy(host, 0, payload, 1, host.length);
			int offset = 0+(1+host.length);
			if(this.source.useTls) {
				ByteUtils.writeByte(payload, offset, 1);
				offset += 1;
				ByteUtils.writeShort(payload, offset, 0);
				offset += 2;
				ByteUtils.writeShort(payload, offset, 0);
			} else {
				ByteUtils.writeByte(payload, offset, 0);
				offset += 1;
				ByteUtils.writeShort(payload, offset, address.length);
				offset += 2;
				System.arraycopy(address, 0, payload, offset, address.length);
			}

			// The third argument lands in the timestamp field, with flags 0 and no extra block.
			Packet2 packet = new Packet2(19, 26, 26, new byte[0], payload);
			GameContext.network.send(packet);
		} else if(this.source.port == 5) {
			// Port 5 layout: name length byte, name, address length short, address, then a
			// trailing zero short.
			payload = new byte[1+host.length+2+address.length+2];

			ByteUtils.writeByte(payload, 0, host.length);
			System.arraycopy(host, 0, payload, 1, host.length);
			int offset = 0+(1+host.length);
			ByteUtils.writeShort(payload, offset, address.length);
			offset += 2;
			System.arraycopy(address, 0, payload, offset, address.length);
			ByteUtils.writeShort(payload, offset+address.length, 0);

			Packet2 packet = new Packet2(19, 24, 24, new byte[0], payload);
			GameContext.network.send(packet);
		}
	}

	@Override
	protected final boolean onReply(Packet incoming) {
		return false;
	}

	@Override
	public final boolean isReady() {
		return true;
	}

	@Override
	public final boolean isTimedOut() {
		return false;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("en");
	}

	public static void staticSuperCleaningRoutine() {}
}
