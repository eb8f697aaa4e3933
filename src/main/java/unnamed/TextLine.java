/*
 * Lays out a row of TextCells from left to right. Its height is the tallest cell or the font size,
 * whichever is larger, computed once and then cached; its width is the sum of cell widths.
 * paintLine draws each cell centred in that height and advances x by the cell's width, and the
 * first three cells serve as slots for status, key and lock images.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class TextLine {
	public Vector items;
	/**
	 * -1 until getMaxHeight first runs.
	 */
	private int cachedHeight;
	public int selectedIndex;
	char separator;

	public TextLine() {
		this.items = new Vector();
		this.cachedHeight = -1;
		this.selectedIndex = -1;
	}

	final TextCell getItem(final int index) {
		return (TextCell) this.items.elementAt(index);
	}

	public final void addItem(final TextCell textCell) {
		this.items.addElement(textCell);
	}

	/**
	 * Starts from the font size, so cells of 12 and 20 pixels with size 16 give a 20-pixel line.
	 */
	final int getMaxHeight(final int fontSize) {
		if (this.cachedHeight == -1) {
			this.cachedHeight = fontSize;
			for (int i = this.items.size() - 1; i >= 0; --i) {
				final int height = this.getItem(i).getHeight(fontSize);
				if (height > this.cachedHeight) {
					this.cachedHeight = height;
				}
			}
		}
		return this.cachedHeight;
	}

	final int getTotalWidth(final int fontSize) {
		int total = 0;
		for (int i = this.items.size() - 1; i >= 0; --i) {
			total += this.getItem(i).getWidth(fontSize);
		}
		return total;
	}

	final void paintLine(int x, final int y, final Graphics graphics, final int fontSize, final ColorMap colorMap) {
		final int size = this.items.size();
		final int maxHeight = this.getMaxHeight(fontSize);
		int rowTop = y;
		for (int j = 0; j < size; ++j) {
			final TextCell item = this.getItem(j);
			// centre each cell vertically within the line
			int itemY = rowTop + (maxHeight - item.getHeight(fontSize)) / 2;
			if (item.image != null) {
				// Image cells report width + 1; drawing one pixel in keeps that pixel as the gap
				// before the image.
				item.image.draw(graphics, x + 1, itemY);
			} else if (item.text != null) {
				graphics.setColor(item.color & 0xFFFFFF);
				// The top byte of the colour selects the font, and the low 24 bits were set as the
				// colour.
				graphics.setFont(colorMap.getFont(item.color >> 24));
				graphics.drawString(item.text, x, itemY, Graphics.TOP | Graphics.LEFT);
			}
			x += item.getWidth(fontSize);
		}
	}

	/**
	 * These setters need at least one, two or three cells; Vector.elementAt throws for a missing
	 * index.
	 */
	final void setStatusCommand(final Command command) {
		this.getItem(0).image = command;
	}

	final void setKeyCommand(final Command command) {
		this.getItem(1).image = command;
	}

	final void setLockCommand(final Command command) {
		this.getItem(2).image = command;
	}

	/**
	 * Appends each cell's text in order, with no separator between cells.
	 */
	final void appendText(final StringBuffer stringBuffer) {
		for (int i = 0; i < this.items.size(); ++i) {
			stringBuffer.append(this.getItem(i).text);
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("fc");
	}

	public static void staticSuperCleaningRoutine() {
	}

	static {
		MultiME.classLoaded("fc");
	}
}
