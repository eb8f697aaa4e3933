package unnamed;

import java.util.Vector;

/**
 * The tasks that wait for an answer. Sending and taking packets share one lock, so an answer that
 * comes back at once still finds its task.
 */
final class TaskQueue {
	private static final Vector tasks = new Vector();

	/** Sends the task and keeps it until it is ready or timed out. */
	static synchronized void enqueue(Task task) {
		task.send();
		// A task that is ready straight after send is never kept.
		if (!task.isReady()) {
			tasks.addElement(task);
		}
	}

	/** Offers the packet to the kept tasks until one takes it, and drops those that are done. */
	static synchronized void dispatch(Packet packet) {
		for (int i = 0; i < tasks.size();) {
			Task task = (Task) tasks.elementAt(i);
			// A packet goes to at most one task, in the order the tasks were enqueued.
			if (packet != null && task.onReply(packet)) {
				packet = null;
			}
			// Timed-out tasks are dropped only when a packet is dispatched.
			if (task.isReady() || task.isTimedOut()) {
				tasks.removeElementAt(i);
			} else {
				++i;
			}
		}
	}
}
