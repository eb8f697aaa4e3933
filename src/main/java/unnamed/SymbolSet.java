package unnamed;

/**
 * The 37 symbols of the palette's mode 1, loaded when first needed.
 */
final class SymbolSet {
	private static IconRegistry strip;

	/**
	 * Synchronized so two threads cannot both load the strip.
	 */
	static synchronized void ensureLoaded() {
		if (strip == null) {
			strip = new IconRegistry("/symbols.png");
		}
	}

	static IconRegistry getStrip() {
		ensureLoaded();
		return strip;
	}

	static Command getIcon(int index) {
		return getStrip().get(index);
	}

	/** A symbol's label: its number. */
	static String getLabel(int index) {
		// Index 0 is "1".
		return Integer.toString(index + 1);
	}
}
