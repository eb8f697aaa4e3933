/*
 * Holds one piece of a text line, either an image or a coloured string, and measures it for
 * layout. The image wins whenever it is set; a string's font height and width are measured once
 * each and packed into one int, with zero meaning not yet measured.
 */
package unnamed;

import javax.microedition.lcdui.Font;

import multime.MultiME;

public final class TextCell {
	public Command image;
	public String text;
	/**
	 * Low 24 bits are the RGB colour; the top byte is used as the font style.
	 */
	int color;
	// low 16 bits: cached font height, high 16 bits: cached text width
	private int sizeCache;

	public TextCell() {
		this.color = 0;
		this.sizeCache = 0;
	}

	public final int getHeight(final int size) {
		if (this.image != null) {
			return this.image.height;
		}
		if (this.text == null) {
			return 0;
		}
		if ((this.sizeCache & 0xFFFF) == 0x0) {
			final Font font = Font.getFont(Font.FACE_SYSTEM, this.color >>> 24, size);
			this.sizeCache = this.sizeCache & ~0xFFFF | font.getHeight();
		}
		return this.sizeCache & 0xFFFF;
	}

	public final int getWidth(final int size) {
		if (this.image != null) {
			// The extra pixel keeps a gap before the image.
			return this.image.width + 1;
		}
		if (this.text == null) {
			return 0;
		}
		if ((this.sizeCache & 0xFFFF0000) == 0x0) {
			final Font font = Font.getFont(Font.FACE_SYSTEM, this.color >>> 24, size);
			this.sizeCache = this.sizeCache & 0xFFFF | font.stringWidth(this.text) << 16;
		}
		// Both halves are filled on demand, so height and width can be measured in either order
		// without losing the other.
		return this.sizeCache >> 16;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("fb");
	}

	public static void staticSuperCleaningRoutine() {
	}

	static {
		MultiME.classLoaded("fb");
	}
}
