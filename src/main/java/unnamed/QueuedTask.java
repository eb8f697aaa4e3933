package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Sends a change of a contact to the server as type 19 subtype 9 (kind 3: its new name). The item
 * is laid out as SettingSyncTask lays its own, with the contact's id and the kind, and the name
 * follows it. Ready once the type 19 subtype 14 answer has come.
 */
final class QueuedTask extends Task {
	private final Contact contact;
	private final int kind;
	private boolean answered;
	private long sentAt;

	QueuedTask(Contact contact, int kind) {
		super(false, true);
		this.contact = contact;
		this.kind = kind;
	}

	protected final synchronized void send() {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		ByteUtils.writeString(buffer, Integer.toString(contact.number));
		// The four ints must keep SettingSyncTask's layout, including the last int being
		// little-endian.
		ByteUtils.writeInt(buffer, 0, true);
		ByteUtils.writeInt(buffer, contact.getIntValue(64), true);
		ByteUtils.writeInt(buffer, kind, true);
		ByteUtils.writeInt(buffer, 0, false);
		ByteUtils.writeString(buffer, contact.getName());
		// Flags 0 and no extra block.
		GameContext.network.send(new Packet2(19, 9, 0L, new byte[0], buffer.toByteArray()));
		// The 3-second limit counts from here.
		sentAt = System.currentTimeMillis();
	}

	protected final synchronized boolean onReply(Packet packet) {
		// Any 19/14 answer is taken, whichever contact it concerns. The first waiting task offered
		// it claims it.
		if (!(packet instanceof Packet2) || ((Packet2) packet).getType() != 19 || ((Packet2) packet).getSubtype() != 14) {
			return false;
		}
		answered = true;
		return true;
	}

	public final synchronized boolean isReady() {
		return answered;
	}

	public final synchronized boolean isTimedOut() {
		// Before send, sentAt is 0, so the task counts as timed out.
		return sentAt + 3000L < System.currentTimeMillis();
	}
}
