package unnamed;

/**
 * Moves between the screens.
 */
final class Dispatcher {
	/** The status kinds (key 192) that Contact.getTypeCode names, -1 first; a status icon each. */
	private static final int[] kinds = {-1, 32, 0, 20480, 24576, 256, 12288, 16384, 16, 2, 8193, 1, 4};

	/** Shows the colour palette again. */
	static void dispatch() {
		GameContext.getDisplay().setCurrent(ColorMap.canvas);
	}

	/** Opens the contact screen for the contact. */
	static void dispatch(Contact contact) {
		Display.show();
		contact.refresh();
	}

	/** The status icon of a status kind, or -1 for a kind that has none. */
	static int mapStatus(int kind) {
		// Kind -1 is icon 0. For example, mapStatus(4) is 12.
		for (int i = 0; i < kinds.length; ++i) {
			if (kinds[i] == kind) {
				return i;
			}
		}
		return -1;
	}
}
