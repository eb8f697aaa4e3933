/*
 * Shows a selectable grid as a list whose rows each hold a fixed number of cells, in one of three
 * modes: icons from IconRegistry (0), symbols from SymbolSet (1) or the 216 colours of the palette
 * (2). The constructor sizes the cells from the canvas width and splits the starting flat item
 * into a list row and a column. Selection state lives in static fields bound to the most recently
 * built instance, so the static helpers can read it. Pointer and key input change the column or
 * row, then applySelection publishes the chosen item as status text, and drawItems paints one row
 * at a time.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class ColorPalette extends ColorMap implements ViewListener {
	private static int columns;
	private static int rows;
	private static int baseCellSize;
	private static int cellSize;
	/**
	 * Spare pixels between the final cell size and the icon size, used to inset symbols in mode 1.
	 */
	private static int cellRemainder;
	private static int selectedColumn;
	/**
	 * Refilled on every drawItems call from the live count of the current source.
	 */
	private static int itemTotal;
	private static int mode;
	private static ColorPalette instance;
	public static int[] palette;

	public ColorPalette(int mode, int item) {
		super(null);
		ColorPalette.instance = this;
		listener = this;
		ColorPalette.mode = mode;
		// Four pixels of canvas width are kept out of the grid.
		final int usableWidth = ColorMap.canvas.getWidth() - 4;
		resetLayout();
		switch (ColorPalette.mode) {
			case 0:
				cellSize = (baseCellSize = IconRegistry.icons.iconSize) + 2;
				break;
			case 1:
				cellSize = (baseCellSize = SymbolSet.getStrip().iconSize) + ((usableWidth > 176) ? 6 : 4);
				break;
			case 2:
				// Colour cells are square and sized by width alone: 140 pixels give 140 / 8 = 17,
				// and 236 pixels give 236 / 12 = 19.
				baseCellSize = cellSize = usableWidth / ((usableWidth < 150) ? 8 : 12);
				break;
		}
		columns = usableWidth / cellSize;
		// Ceiling division; 216 colours in 13 columns give (216 + 12) / 13 = 17 rows, the last
		// holding 8 cells.
		rows = (getItemCount() + columns - 1) / columns;
		// The list index is the row; the flat item index is split into a row and a column here.
		ColorPalette.instance.setSelectedIndex(item / columns);
		selectedColumn = item % columns;
		ColorPalette.instance.invalidate();
		// spread the leftover width evenly over the cells
		cellSize += (usableWidth - cellSize * columns) / columns;
		// In mode 1 with 16-pixel icons and 172 usable pixels, cells start at 20, 8 columns leave
		// 12 pixels, each cell grows by 1 to 21, and cellRemainder becomes 5.
		cellRemainder = cellSize - baseCellSize;
		applySelection();
	}

	/**
	 * Maps a pixel offset to a column by integer division, clamps it to the row, publishes and
	 * repaints only when the column changed, and always returns false.
	 */
	protected final boolean pickColumn(final int x) {
		final int previousColumn = ColorPalette.selectedColumn;
		ColorPalette.selectedColumn = x / cellSize;
		if (ColorPalette.selectedColumn < 0) {
			ColorPalette.selectedColumn = 0;
		}
		if (ColorPalette.selectedColumn >= columns) {
			ColorPalette.selectedColumn = columns - 1;
		}
		// An empty cell of the short last row picks the last real item.
		if (getSelectedItem() >= getItemCount()) {
			// With 216 items in 13 columns this gives 215 % 13 = 7, the last cell of the short
			// row.
			ColorPalette.selectedColumn = (getItemCount() - 1) % columns;
		}
		if (previousColumn != ColorPalette.selectedColumn) {
			applySelection();
			invalidate();
		}
		return false;
	}

	/**
	 * LEFT at column 0 wraps to the previous row's last cell, or from the first item to the last
	 * one; RIGHT past the last column moves to the next row's first cell.
	 */
	public final void handleKeyAction(ColorMap view, int keyCode, int keyState) {
		final int previousColumn = ColorPalette.selectedColumn;
		int selectedIndex = getSelectedIndex();
		switch (ColorMap.canvas.getGameAction(keyCode)) {
			case Canvas.LEFT:
				if (ColorPalette.selectedColumn != 0) {
					--ColorPalette.selectedColumn;
				} else if (selectedIndex != 0) {
					ColorPalette.selectedColumn = columns - 1;
					--selectedIndex;
				} else {
					ColorPalette.selectedColumn = (getItemCount() - 1) % columns;
					selectedIndex = rows - 1;
				}
				break;
			case Canvas.RIGHT:
				if (ColorPalette.selectedColumn < columns - 1) {
					++ColorPalette.selectedColumn;
				} else if (selectedIndex <= rows) {
					ColorPalette.selectedColumn = 0;
					++selectedIndex;
				}
				// Stepping right from the last item, for example item 215 of 216, lands on 216 and
				// wraps to item 0.
				if (ColorPalette.selectedColumn + selectedIndex * columns > getItemCount() - 1) {
					ColorPalette.selectedColumn = 0;
					selectedIndex = 0;
				}
				break;
		}
		setSelectedIndex(selectedIndex);
		// The column is checked against the row the list really selected, so a long column on the
		// short last row is pulled back to its last item.
		final int item = ColorPalette.selectedColumn + getSelectedIndex() * columns;
		final int itemCount = getItemCount();
		if (item >= itemCount) {
			ColorPalette.selectedColumn = (itemCount - 1) % columns;
		}
		if (previousColumn != ColorPalette.selectedColumn) {
			invalidate();
			applySelection();
		}
	}

	protected final void handleEvent(final int type, final ViewEvent event) {
	}

	/**
	 * Republishes the current item's status text each time the view is entered.
	 */
	public final void onEnter(final ColorMap colorMap) {
		applySelection();
	}

	public final void onLeave(ColorMap colorMap) {
	}

	/**
	 * Paints one row from the left edge in cellSize steps, stopping at the column count or the
	 * item count, and outlines the selected cell, filling it first unless Config flag 129 is set.
	 */
	protected final void drawItems(final Graphics graphics, final int row, int left, final int top, final int right, final int bottom, int flags) {
		final int firstItem = row * columns;
		switch (ColorPalette.mode) {
			case 0:
				itemTotal = IconRegistry.icons.count();
				break;
			case 1:
				itemTotal = SymbolSet.getStrip().count();
				break;
			case 2:
				itemTotal = palette.length;
				break;
		}
		final int selectedRow = ((row == getSelectedIndex()) ? 1 : 0);
		final int itemCount = getItemCount();
		for (int i = 0, x = left; i < columns && firstItem + i < itemCount; ++i, x += cellSize) {
			if (selectedRow != 0 && i == selectedColumn) {
				if (!Config.isEnabled(129)) {
					ColorMap.fillHighlight(graphics, x + 1, top + 1, cellSize - 2, bottom - top - 2, Config.accentColor);
				}
				graphics.setColor(ColorMap.shadeColor(Config.accentColor, -48));
				graphics.drawRect(x, top, cellSize - 1, bottom - top - 1);
			}
			// Cells past what the source really holds stay blank even when getItemCount counts
			// them.
			if (firstItem + i < itemTotal) {
				switch (ColorPalette.mode) {
					case 0: {
						final Command command = IconRegistry.icons.get(firstItem + i);
						command.draw(graphics, x + cellSize / 2 - command.width / 2, (top + bottom) / 2 - command.height / 2);
						break;
					}
					case 1: {
						// Half the spare pixels rounded up, so a remainder of 5 insets the symbol
						// by 3.
						final int offset = cellRemainder / 2 + cellRemainder % 2;
						// Item 0 shows symbol 36 and item n shows symbol n - 1, matching
						// applySelection.
						SymbolSet.getIcon((firstItem + i == 0) ? 36 : (firstItem + i - 1)).draw(graphics, x + offset, top + offset);
						break;
					}
					case 2: {
						graphics.setColor(ColorPalette.palette[firstItem + i]);
						// The swatch is inset by 2 pixels on each side and uses cellSize for both
						// sides.
						graphics.fillRect(x + 2, top + 2, cellSize - 4, cellSize - 4);
						break;
					}
				}
			}
		}
	}

	/**
	 * Uses the flat item index; modes 0 and 1 return without change when it is past their labels.
	 */
	private static void applySelection() {
		final int index = ColorPalette.instance.getSelectedIndex() * columns + ColorPalette.selectedColumn;
		switch (ColorPalette.mode) {
			case 0: {
				if (index >= IconRegistry.labels.length) {
					return;
				}
				IconRegistry.selectedValue = IconRegistry.values[index];
				ColorPalette.instance.setStatusText(IconRegistry.labels[index]);
				break;
			}
			case 1: {
				SymbolSet.ensureLoaded();
				if (index > 36) {
					return;
				}
				ColorPalette.instance.setStatusText(SymbolSet.getLabel((index == 0) ? 36 : (index - 1)));
				break;
			}
			case 2: {
				// Zero-pads the hex digits to six: 0x0033FF gives "33FF", padded to "0000033FF",
				// and the last six characters are "0033FF".
				final String hex = "00000" + Integer.toHexString(ColorPalette.palette[index]).toUpperCase();
				ColorPalette.instance.setStatusText(hex.substring(hex.length() - 6));
				break;
			}
		}
	}

	/**
	 * Every column has the same width.
	 */
	public final int getCellWidth(final int column) {
		return cellSize;
	}

	/**
	 * Linear search over the palette; an unknown colour returns 0, the same index as black.
	 */
	public static int indexOfColor(final int color) {
		for (int i = 0; i < 216; ++i) {
			if (color == ColorPalette.palette[i]) {
				return i;
			}
		}
		return 0;
	}

	protected final int getRowCount() {
		return rows;
	}

	/**
	 * Returns -1 for a mode outside 0 to 2.
	 */
	private static int getItemCount() {
		switch (ColorPalette.mode) {
			case 0:
				return IconRegistry.entries.length;
			case 1: {
				SymbolSet.ensureLoaded();
				return 37;
			}
			case 2:
				return 216;
			default:
				return -1;
		}
	}

	/**
	 * Row times columns plus column; row 2, column 3 with 12 columns gives item 27.
	 */
	public static int getSelectedItem() {
		return ColorPalette.instance.getSelectedIndex() * columns + ColorPalette.selectedColumn;
	}

	/**
	 * Rebuilds the palette in the same order as the static initializer, blue changing fastest, so
	 * levels 51, 102, 153 give 0x336699 at index 1 * 36 + 2 * 6 + 3 = 51.
	 */
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ez");
		palette = new int[216];
		for (int index = 0, i = 0; i < 256; i += 51) {
			for (int j = 0; j < 256; j += 51) {
				for (int k = 0; k < 256; k += 51) {
					ColorPalette.palette[index] = (i << 16) + (j << 8) + k;
					++index;
				}
			}
		}
	}

	/**
	 * Resets layout and selection state and drops the instance; the palette is kept.
	 */
	public static void staticSuperCleaningRoutine() {
		columns = 0;
		rows = 0;
		baseCellSize = 0;
		cellSize = 0;
		cellRemainder = 0;
		selectedColumn = 0;
		itemTotal = 0;
		mode = 0;
		ColorPalette.instance = null;
	}

	static {
		MultiME.classLoaded("ez");
		// web-safe palette: six levels (0, 51, ..., 255) per RGB channel
		ColorPalette.palette = new int[216];
		int index = 0;
		for (int i = 0; i < 256; i += 51) {
			for (int j = 0; j < 256; j += 51) {
				for (int k = 0; k < 256; k += 51) {
					ColorPalette.palette[index] = (i << 16) + (j << 8) + k;
					++index;
				}
			}
		}
	}
}
