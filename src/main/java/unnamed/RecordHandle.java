package unnamed;

/**
 * A contact's record; its entry is the line that shows the contact's status, key and lock icons
 * and its name.
 */
final class RecordHandle {
	final TextLine entry = new TextLine();
	private Contact contact;

	RecordHandle() {
		// Cells 0 to 2 hold the status, key and lock icons, and cell 3 the name.
		for (int i = 0; i < 4; ++i) {
			entry.addItem(new TextCell());
		}
	}

	/** Makes the record hold the contact. */
	void add(Contact contact) {
		this.contact = contact;
		// Cell 3 is set only here; later renames go through StoreManager.putName.
		entry.getItem(3).text = contact.getName();
	}

	/** Stores the record under its contact's number. */
	void commit() {
		// Keyed by the contact's number, so a record with the same number is replaced.
		StoreManager.records.put(contact.getValue(0), this);
	}
}
