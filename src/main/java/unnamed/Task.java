package unnamed;

/**
 * One exchange with the server: TaskQueue sends it and offers it the packets that arrive until it
 * is ready or timed out.
 */
public abstract class Task {
	/** Every task passes (false, true); nothing reads the two flags. */
	protected Task(boolean first, boolean second) {
	}

	/**
	 * TaskQueue calls this under its own lock, so no reply can be dispatched before send returns.
	 */
	protected abstract void send();

	/** Answers true when the packet belongs to this task. */
	protected abstract boolean onReply(Packet packet);

	public abstract boolean isReady();

	/**
	 * Checked only when a packet is dispatched, so a timed-out task stays until then.
	 */
	public abstract boolean isTimedOut();
}
