/*
 * Holds one square icon as an offset into a shared strip image and draws just that part; it also
 * deletes a record store by name.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * An icon cut from a strip image.
 */
public final class Command {
	public final int width;
	public final int height;
	private final Image strip;
	private final int left;

	Command(Image strip, int left, int size) {
		this.strip = strip;
		this.left = left;
		this.width = size;
		this.height = size;
	}

	public final void draw(Graphics graphics, int x, int y) {
		// Only the icon's own square is copied, starting at left in the strip's top row, and it is
		// placed by its top-left corner.
		graphics.drawRegion(strip, left, 0, width, height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** Deletes the record store of that name. */
	static void deleteStore(String name) throws RecordStoreException {
		RecordStore.deleteRecordStore(name);
	}
}
