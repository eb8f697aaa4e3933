package unnamed;

/**
 * Told of what happens in a ColorMap: each key, and each change of the selected row.
 */
public interface ViewListener {
	/**
	 * keyState is 0 for a press and 1 for a repeat. UP and DOWN arrive after the selection has
	 * moved.
	 */
	void handleKeyAction(ColorMap view, int keyCode, int keyState);

	/** A row was selected. */
	void onEnter(ColorMap view);

	/** The selected row is about to change. */
	void onLeave(ColorMap view);
}
