/*
 * Sends one setting value for a contact and applies it locally once a reply acknowledges it. send
 * reads the value for setting types 2, 3 or 14 and sends it with the contact number and type. A
 * stored value goes out as subtype 10; when none is stored, a random value goes out as subtype 8.
 * onReply accepts only type 19 subtype 14, stores the value on status 0 and counts the reply,
 * which drives isReady and getProgress. send, onReply, isReady and isTimedOut share the task's
 * lock.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import multime.MultiME;

public final class SettingSyncTask extends Task {
	private Contact contact;
	private int settingType;
	private int value;
	private int hasValue;
	private int ackCount = 0;
	private Date lastSent;

	static {
		MultiME.classLoaded("el");
	}

	public SettingSyncTask(int settingType, Contact contact) {
		super(false, true);
		this.settingType = settingType;
		this.contact = contact;
	}

	@Override
	public final synchronized void send() {
		value = 0;
		switch(this.settingType) {
		case 2:
			value = contact.getHighCount();
			break;
		case 3:
			// Setting 3 keeps only the low 16 bits of counters, e.g. 0x12345 gives 0x2345.
			this.value = contact.counters & 0x0000ffff;
			break;
		case 14:
			value = contact.syncState;
			break;
		default:
		}

		//no stored value: send a random one instead
		if(value == 0) {
			value = ByteUtils.randomInt();
			hasValue = 0;
		} else {
			hasValue = 1;
		}
		
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		ByteUtils.writeString(buffer, Integer.toString(contact.number));
		ByteUtils.writeInt(buffer, 0, true);
		ByteUtils.writeInt(buffer, value, true);
		ByteUtils.writeInt(buffer, this.settingType, true);
		ByteUtils.writeInt(buffer, 0, false);

		
		Packet2 out = null;
		switch(hasValue) {
		case 0:
			out = new Packet2(19, 8, 0L, new byte[0], buffer.toByteArray());
			break;
		case 1:
			out = new Packet2(19, 10, 0L, new byte[0], buffer.toByteArray());
			value = 0;
			break;
		default:
		}
		// hasValue is only ever 0 or 1 here, so out is always set.
		GameContext.network.send(out);

		lastSent = new Date();
	}

	@Override
	public final synchronized boolean onReply(Packet reply) {
		Packet2 in = null;
		if(reply instanceof Packet2) {
			in = (Packet2)reply;
		} else {
			return false;
		}
		if(in.getType() != 19 || in.getSubtype() != 14) {
			return false;
		}

		// A status other than 0 still counts as an acknowledgement below but leaves the contact
		// unchanged.
		int status = ByteUtils.readShort(in.getPayload(), 0, false);
		if(status == 0) {
			switch(this.settingType) {
			case 2:
				contact.setHighCount(this.value);
				break;
			case 3:
				contact.setLowCount(this.value);
				break;
			case 14:
				contact.syncState = this.value;
				break;
			default:
			}
			SettingsSync.update(contact, false, false);
		}
		this.ackCount++;
		return true;
	}

	@Override
	public final synchronized boolean isReady() {
		if(this.ackCount > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final synchronized boolean isTimedOut() {
		// lastSent is set only by send, so this must not run before the first send; it reports a
		// timeout once more than 3000 ms have passed.
		if(lastSent.getTime()+3000L < System.currentTimeMillis()) {
			return true;
		} else {
			return false;
		}
	}

	public final int getProgress() {
		// Each acknowledgement adds 100, so one reply gives 100.
		return this.ackCount*100;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("el");
	}

	public static void staticSuperCleaningRoutine() {}
}
