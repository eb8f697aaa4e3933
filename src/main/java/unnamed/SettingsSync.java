package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreException;

/**
 * The contact list, sorted by lower-case name, and the settings that it is shown with.
 */
final class SettingsSync {
	static final Vector list = new Vector();
	/** Set while the list is being filled, so contacts are not registered one by one. */
	static boolean busy;
	static final IconRegistry statusMap = new IconRegistry("/status.png");
	static final IconRegistry lockMap = new IconRegistry("/lock.png");
	private static boolean loaded;

	/** Loads the settings from their store, once. */
	static synchronized void loadSettings() throws AbortException {
		if (!loaded) {
			try {
				Config.settings.load();
			} catch (RecordStoreException e) {
				throw new AbortException(110, 0);
			}
			// Set only on success, so a failed load is tried again on the next call.
			loaded = true;
		}
	}

	/** Puts the contact on the list, or in the place of its equal there. */
	static void update(Contact contact, boolean resort, boolean repaint) {
		synchronized (list) {
			// Found through Contact.equals; an equal contact is replaced where it stands.
			int index = list.indexOf(contact);
			if (index < 0) {
				list.addElement(contact);
			} else {
				list.setElementAt(contact, index);
			}
			if (resort) {
				// An insertion sort over the whole list. It is stable, so equal names keep their
				// order. It is close to linear when the list is already sorted.
				for (int i = 1; i < list.size(); ++i) {
					Contact c = (Contact) list.elementAt(i);
					int j = i;
					for (; j > 0 && ((Contact) list.elementAt(j - 1)).getLowerName().compareTo(c.getLowerName()) > 0; --j) {
						list.setElementAt(list.elementAt(j - 1), j);
					}
					list.setElementAt(c, j);
				}
			}
		}
		// Runs outside the list lock.
		if (repaint) {
			notifyChange();
		}
	}

	/** Repaints the screen that is shown. */
	static void notifyChange() {
		Displayable shown = GameContext.getDisplay().getCurrent();
		if (shown instanceof Canvas) {
			((Canvas) shown).repaint();
		}
	}

	static void refreshAll() {
		Contact[] contacts;
		synchronized (list) {
			// Copied under the lock, so each refresh runs without holding it.
			contacts = new Contact[list.size()];
			list.copyInto(contacts);
		}
		for (int i = 0; i < contacts.length; ++i) {
			contacts[i].refresh();
		}
	}
}
