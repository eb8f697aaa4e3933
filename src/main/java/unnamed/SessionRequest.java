/*
 * Builds a session request payload for the contact returned by the Reply's getAttributes and sends
 * it as type 4, subtype 6, timestamp 0. Each instance takes its timestamp from the clock and its
 * session id from a static counter shared by all instances, and both values open the payload in
 * either layout. send picks layout 2 for reply codes 1000 to 1004, or when the config and
 * contact-bit test passes, and otherwise picks layout 1. The hooks report ready at once, never
 * time out and consume no reply.
 */
package unnamed;

import multime.MultiME;

public final class SessionRequest extends Task {				//sends the session request packet
	private Reply request;
	/**
	 * Lowered once before and once after each send, so the first layout-2 payload carries 65534.
	 */
	private int remaining = 65535;
	public int timestamp = 0;
	public int sessionId = 0;									//should be unique for each session initiated by a client
	private static int nextSessionId;

	static {
		MultiME.classLoaded("ek");
		nextSessionId = 0;
	}

    public SessionRequest(Request request){
    	super(false, true);
        // The request must be a Reply, or the cast throws ClassCastException.
        this.request = (Reply) request;
        // Keeps only the low 32 bits of the millisecond clock.
        this.timestamp = (int) System.currentTimeMillis();
        this.sessionId = SessionRequest.allocateSessionId();
    }
    
    /**
     * Synchronized so two threads never get the same id; the counter restarts at 0 when the static
     * hooks run.
     */
    private static synchronized int allocateSessionId(){
    	return nextSessionId++;
    }
    
    @Override
    protected final boolean onReply(Packet incoming) {
    	return false;
    }
    
    @Override
    protected final void send() {
    	
    	remaining--;
    	Contact recipient = request.getAttributes();
    	int mode = 1;
    	// True when the contact lacks class bit 2; in layout 1 it selects the narrow tag encoding,
    	// the 5-byte attribute entry and a zero flag word.
    	boolean LS3Account = !recipient.hasClassBit(2);
    	//determine mode of session
    	if(request != null) {
        	if(request.code >= 1000 && request.code <= 1004) {
           		mode = 2;
        	}
    	}
    	if(Config.isEnabled(164) && Config.isEnabled(170) && recipient.hasClassBit(1) && !recipient.hasClassBit(8388608) && !recipient.hasClassBit(8) && recipient.getIntValue(76) != 9 && recipient.getIntValue(192) != -1) {
			mode = 2;
    	}
    	
    	if(mode == 1) {
			byte host[] = ByteUtils.encodeString(recipient.getValue(0));
			byte tag[];
			if(!LS3Account) {
				tag = ByteUtils.encodeWide(ByteUtils.formatTag(request.tag));
			} else {
				tag = ByteUtils.encodeString(ByteUtils.formatTag(request.tag));
			}
			// E.g. a 5-byte host and an 8-byte tag with LS3Account false give 11+5+4+6+4+4+8+4 =
			// 46 bytes.
			byte payload[] = new byte[11+host.length+4+(!LS3Account ? 6 : 5)+4+4+tag.length+4];
	
			ByteUtils.writeInt(payload,	0, timestamp);
			ByteUtils.writeInt(payload,	4, sessionId);
			ByteUtils.writeShort(payload, 8, 1);				//command type
			ByteUtils.writeByte(payload,	10, host.length);
			System.arraycopy(host, 0, payload, 11, host.length);
	
			int offset = 10+(1+host.length);
			ByteUtils.writeShort(payload, offset, 2);
			// The block length covers the 1281 entry, the 257 header, its flag word and the tag;
			// in the example above that is 6+4+4+8 = 22.
			ByteUtils.writeShort(payload, offset+2, (!LS3Account ? 6 : 5)+4+4+tag.length);
			offset = offset + 4;
			ByteUtils.writeShort(payload, offset, 1281);
			if(!LS3Account) {
				ByteUtils.writeShort(payload, offset+2, 2);
				ByteUtils.writeShort(payload, offset+4, 262);
				offset = offset + 6;
			} else {
				ByteUtils.writeShort(payload, offset+2, 1);
				ByteUtils.writeByte(payload, offset+4, 1);
				offset = offset + 5;
			}
	
			ByteUtils.writeShort(payload, offset, 257);
			ByteUtils.writeShort(payload, offset+2, 4+tag.length);				//tag block length
			offset = offset + 4;
			if(!LS3Account) {
				ByteUtils.writeInt(payload, offset, 0x00020000);
			} else {
				ByteUtils.writeInt(payload, offset, 0x00000000);
			}
			offset = offset + 4;
			System.arraycopy(tag, 0, payload, offset, tag.length);
	
			offset = offset + tag.length;
			ByteUtils.writeShort(payload, offset, 6);
			ByteUtils.writeShort(payload, offset+2, 0);
	
			Packet2 out = new Packet2(4, 6, 0, new byte[0], payload);
			GameContext.network.send(out);
    	}
	
		else if(mode == 2) {
			byte host[] = ByteUtils.encodeString(recipient.getValue(0));
			byte tag[] = ByteUtils.encodeString(ByteUtils.formatTag(request.tag), true);
			// 163 fixed bytes plus host and tag, matched exactly by the offsets written below, so
			// the final zero short fills the last two bytes.
			byte payload[] = new byte[163+host.length+tag.length];
	
			ByteUtils.writeInt(payload,	0, timestamp);
			ByteUtils.writeInt(payload,	4, sessionId);
			ByteUtils.writeShort(payload, 8, 2);				//command type
			ByteUtils.writeByte(payload,	10, host.length);
			System.arraycopy(host, 0, payload, 11, host.length);

			int offset = 10+(1+host.length);						//pointer
			ByteUtils.writeShort(payload, offset, 5);
			offset += 2;

			// 144+tag counts the bytes after this field up to, but not including, the two closing
			// shorts.
			ByteUtils.writeShort(payload, offset, 144+tag.length, true);
			offset += 2;
			ByteUtils.writeShort(payload, offset, 0);
			offset += 2;
			ByteUtils.writeInt(payload, offset, timestamp);
			offset += 4;
			ByteUtils.writeInt(payload, offset, sessionId);
			offset += 4;
			// sessionKey must hold at least 16 bytes, or arraycopy throws
			// IndexOutOfBoundsException.
			System.arraycopy(ByteUtils.sessionKey, 0, payload, offset, 16);
			offset += 16;

			ByteUtils.writeInt(payload, offset, 0x000A0002);
			offset += 4;
			ByteUtils.writeShort(payload, offset, 0x0001);
			offset += 2;
			ByteUtils.writeInt(payload, offset, 0x000F0000);
			offset += 4;
			ByteUtils.writeShort(payload, offset, 0x00002711);
			offset += 2;
			// Likewise, 104+tag counts the bytes after this field up to the two closing shorts.
			ByteUtils.writeShort(payload, offset, 104+tag.length, true);
			offset += 2;
			ByteUtils.writeShort(payload, offset, 0x00001b00);
			offset += 2;
			ByteUtils.writeShort(payload, offset, 0x00000800);
			offset += 2;
			ByteUtils.writeInt(payload, offset, 0x00000000);
			offset += 4;
			ByteUtils.writeInt(payload, offset, 0x00000000);
			offset += 4;
			ByteUtils.writeInt(payload, offset, 0x00000000);
			offset += 4;
			ByteUtils.writeInt(payload, offset, 0x00000000);
			offset += 4;
			ByteUtils.writeShort(payload, offset, 0x0000);
			offset += 2;

			ByteUtils.writeByte(payload, offset, 3);
			offset += 1;
			ByteUtils.writeInt(payload, offset, 0);
			offset += 4;
			ByteUtils.writeShort(payload, offset, (remaining), false);
			offset += 2;
			ByteUtils.writeShort(payload, offset, 14, false);
			offset += 2;
			ByteUtils.writeShort(payload, offset, (remaining), false);
			offset += 2;
			ByteUtils.writeInt(payload, offset, 0);
			offset += 4;
			ByteUtils.writeInt(payload, offset, 0);
			offset += 4;
			ByteUtils.writeInt(payload, offset, 0);
			offset += 4;

			ByteUtils.writeShort(payload, offset, request.code, false);
			offset += 2;
			// The low 32 bits of the config time are byte-reversed before being written as a
			// short.
			ByteUtils.writeShort(payload, offset, ByteUtils.reverseBytes((int) Config.getCurrentTime()), false);
			offset += 2;
			ByteUtils.writeShort(payload, offset, 2, false);
			offset += 2;
			// Plus one for the zero byte written just after the tag.
			ByteUtils.writeShort(payload, offset, tag.length+1, false);	//tag length
			offset += 2;
			System.arraycopy(tag, 0, payload, offset, tag.length);
			offset += tag.length;
			ByteUtils.writeByte(payload,	offset, 0);
			offset += 1;
			ByteUtils.writeInt(payload, offset, 0);
			offset += 4;
			ByteUtils.writeInt(payload, offset, -0x00000100);
			offset += 4;
			ByteUtils.writeInt(payload, offset, 0x26000000);
			offset += 4;
			System.arraycopy(ByteUtils.reserved, 0, payload, offset, 38);
			offset += 38;

			ByteUtils.writeShort(payload, offset, 3, true);
			offset += 2;
			ByteUtils.writeShort(payload, offset, 0);

			Packet2 out = new Packet2(4, 6, 0, new byte[0], payload);
			GameContext.network.send(out);
		}
		remaining--;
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
		MultiME.classLoaded("ek");
		nextSessionId = 0;
	}

	public static void staticSuperCleaningRoutine() {
		nextSessionId = 0;
	}
}
