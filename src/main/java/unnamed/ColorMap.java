package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A view of rows of square cells with a status line below them, drawn on the one shared canvas.
 * UP and DOWN move the selected row; then every key goes to the listener.
 */
public abstract class ColorMap {
	/** The canvas that shows the view made last. */
	public static final Canvas canvas = new Screen();
	/**
	 * The view made last. It is null until the first view exists, and Screen hands every paint and
	 * input to it.
	 */
	private static ColorMap current;
	protected ViewListener listener;
	private int selectedIndex;
	private int firstRow;
	String statusText = "";

	protected ColorMap(ViewListener listener) {
		this.listener = listener;
		// Each new view takes over the shared canvas.
		current = this;
	}

	protected abstract void drawItems(Graphics graphics, int row, int left, int top, int right, int bottom, int flags);

	protected abstract int getRowCount();

	protected abstract int getCellWidth(int column);

	/** A pointer press at x, measured from the left of the cells. */
	protected abstract boolean pickColumn(int x);

	protected abstract void handleEvent(int type, ViewEvent event);

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/** Selects the row; a change is told to the listener. */
	public final void setSelectedIndex(int index) {
		// Selecting the row that is already selected tells the listener nothing and does not
		// repaint. onLeave sees the old index and onEnter the new one.
		if (index != selectedIndex) {
			listener.onLeave(this);
			selectedIndex = index;
			listener.onEnter(this);
			invalidate();
		}
	}

	public final void invalidate() {
		canvas.repaint();
	}

	/** Back to the first row, scrolled to the top. */
	public final void resetLayout() {
		selectedIndex = 0;
		firstRow = 0;
	}

	public final void setStatusText(String text) {
		statusText = text;
		invalidate();
	}

	public final Font getFont(int style) {
		return Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_SMALL);
	}

	public static void fillHighlight(Graphics graphics, int x, int y, int width, int height, int color) {
		graphics.setColor(color);
		graphics.fillRect(x, y, width, height);
	}

	/** Moves each channel by delta, kept within 0 to 255. */
	public static int shadeColor(int color, int delta) {
		int shaded = 0;
		for (int shift = 0; shift < 24; shift += 8) {
			// Each of the three channels is clamped on its own, and the top byte is dropped.
			// shadeColor(0x10F0FF, 32) is 0x30FFFF.
			shaded |= Math.max(0, Math.min(255, (color >> shift & 0xFF) + delta)) << shift;
		}
		return shaded;
	}

	/** Black or white, whichever reads on that colour. */
	public static int toColor(int color) {
		// The weights sum to 1000, so 128000 is a mid-grey of 128. For 0xFFFF00, 255*299 + 255*587
		// = 225930, which gives black.
		int light = (color >> 16 & 0xFF) * 299 + (color >> 8 & 0xFF) * 587 + (color & 0xFF) * 114;
		return light >= 128000 ? 0 : 0xFFFFFF;
	}

	private int getStatusHeight() {
		return getFont(Font.STYLE_PLAIN).getHeight() + 2;
	}

	final void paint(Graphics g) {
		int width = canvas.getWidth();
		int bottom = canvas.getHeight() - getStatusHeight();
		int cell = getCellWidth(0);
		// Rows are as tall as column 0 is wide. At least one row is shown, even when the screen is
		// smaller than a cell.
		int visibleRows = Math.max(1, bottom / cell);
		// Scrolls just enough to keep the selected row in view. With 5 visible rows, firstRow 0
		// and row 7 selected, firstRow becomes 3.
		if (selectedIndex < firstRow) {
			firstRow = selectedIndex;
		} else if (selectedIndex >= firstRow + visibleRows) {
			firstRow = selectedIndex - visibleRows + 1;
		}
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, canvas.getHeight());
		for (int row = firstRow, y = 0; row < getRowCount() && row < firstRow + visibleRows; ++row, y += cell) {
			// Flag 1 marks the selected row. Cells are inset 2 pixels from each side.
			drawItems(g, row, 2, y, width - 2, y + cell, row == selectedIndex ? 1 : 0);
		}
		g.setColor(0);
		g.drawLine(0, bottom, width, bottom);
		g.setFont(getFont(Font.STYLE_PLAIN));
		g.drawString(statusText, 2, bottom + 1, Graphics.TOP | Graphics.LEFT);
	}

	final void keyPressed(int keyCode, int keyState) {
		int action = canvas.getGameAction(keyCode);
		if (action == Canvas.UP && selectedIndex > 0) {
			setSelectedIndex(selectedIndex - 1);
		} else if (action == Canvas.DOWN && selectedIndex < getRowCount() - 1) {
			setSelectedIndex(selectedIndex + 1);
		}
		// The listener gets every key, UP and DOWN too, after the selection has moved. keyState is
		// 1 for a repeat.
		listener.handleKeyAction(this, keyCode, keyState);
	}

	final void pointerPressed(int x, int y) {
		// Uses the same row height as paint. A press on the status line, or below the last row, is
		// ignored.
		int row = firstRow + y / getCellWidth(0);
		if (y < canvas.getHeight() - getStatusHeight() && row < getRowCount()) {
			setSelectedIndex(row);
			// x is shifted by the 2-pixel inset used when drawing.
			pickColumn(x - 2);
		}
	}

	/** The shared canvas: it hands painting, keys and pointer presses to the current view. */
	private static final class Screen extends Canvas {
		protected final void paint(Graphics g) {
			current.paint(g);
		}

		protected final void keyPressed(int keyCode) {
			current.keyPressed(keyCode, 0);
		}

		protected final void keyRepeated(int keyCode) {
			current.keyPressed(keyCode, 1);
		}

		protected final void pointerPressed(int x, int y) {
			current.pointerPressed(x, y);
		}
	}
}
