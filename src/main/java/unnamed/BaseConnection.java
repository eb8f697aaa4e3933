package unnamed;

import java.util.Vector;

/**
 * The state that a connection shares with its reader thread.
 */
public abstract class BaseConnection {
	/** Set while the connection is closed on purpose, so the reader reports no error. */
	protected volatile boolean closed;
	/**
	 * The reader thread, whose frames end up in pending.
	 */
	protected Thread thread;
	/** The frames that the reader thread has read and the frame loop has not yet taken. */
	protected Vector<byte[]> pending;
}
