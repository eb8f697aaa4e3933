package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An icon strip: its image is a row of square icons, as high as each icon is wide.
 */
final class IconRegistry {
	/** The palette's mode 0: one item for each icon of the strip, its value the icon's index. */
	static final IconRegistry icons = new IconRegistry("/icons.png");
	static final int[] entries = new int[icons.count()];
	/**
	 * The same array as entries, not a copy.
	 */
	static final int[] values = entries;
	static final String[] labels = new String[entries.length];
	/** The value of the item last selected in mode 0. */
	static int selectedValue;
	final int iconSize;
	private final Command[] strip;

	static {
		for (int i = 0; i < entries.length; ++i) {
			entries[i] = i;
			// Labels count from 1, so icon 0 is "1".
			labels[i] = Integer.toString(i + 1);
		}
	}

	IconRegistry(String resource) {
		Image image;
		try {
			image = Image.createImage(resource);
		} catch (IOException e) {
			// For a static registry this fails class initialisation.
			throw new RuntimeException(resource + ": " + e);
		}
		iconSize = image.getHeight();
		// A partial icon at the end is dropped: a 50x16 image gives 3 icons.
		strip = new Command[image.getWidth() / iconSize];
		for (int i = 0; i < strip.length; ++i) {
			strip[i] = new Command(image, i * iconSize, iconSize);
		}
	}

	final int count() {
		return strip.length;
	}

	/** The icon at that index, or null when there is none. */
	final Command get(int index) {
		return index < 0 || index >= strip.length ? null : strip[index];
	}
}
