/*
 * Holds a version number and a body, and serializes them into a frame of a six-byte header
 * followed by the body bytes. The session id is read from GameContext when encode runs, not when
 * the packet is built.
 */
package unnamed;

import multime.MultiME;

public class Packet
{
    private int version;
    private byte[] body;
    
    static {
        MultiME.classLoaded("ed");
    }
    
    protected Packet() {
    }
    
    public Packet(final byte[] body) {
        // The public constructor always uses version 5.
        this.version = 5;
        this.body = body;
    }
    
    // Header: marker 42, version, session id, body length; then the body
    public byte[] encode() {
        // The six header bytes come before the body, so a 10-byte body gives a 16-byte frame.
        final byte[] b = new byte[6 + this.body.length];
        ByteUtils.writeByte(b, 0, 42);
        ByteUtils.writeByte(b, 1, this.version);
        ByteUtils.writeShort(b, 2, GameContext.getSessionId());
        // The length field counts only the body, not the header.
        ByteUtils.writeShort(b, 4, this.body.length);
        System.arraycopy(this.body, 0, b, 6, this.body.length);
        return b;
    }
    
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ed");
    }
    
    public static void staticSuperCleaningRoutine() {
    }
}
