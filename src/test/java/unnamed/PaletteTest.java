/*
 * Checks the palette's keyboard and pointer selection and its painting on the canvas of the MIDlet
 * that Host.start launches once. press turns a game action into that canvas's key code, and the
 * selection is read statically through getSelectedItem.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class PaletteTest {
	@Before
	public void start() throws Exception {
		Host.start();
	}

	static void press(ColorMap view, int gameAction) {
		view.keyPressed(ColorMap.canvas.getKeyCode(gameAction), 0);
	}

	@Test
	public void webColoursDrawRowByRowAndKeysWrap() {
		ColorPalette palette = new ColorPalette(2, ColorPalette.indexOfColor(0x003333));
		assertEquals(7, ColorPalette.getSelectedItem());
		assertEquals("003333", palette.statusText);
		press(palette, Canvas.DOWN);
		// One DOWN adds a row's worth to the index, so the gap from 7 is the column count.
		int columns = ColorPalette.getSelectedItem() - 7;
		// OR-ing in 0x1000000 keeps leading zeros: 0x003333 becomes 1003333, then 003333.
		assertEquals(Integer.toHexString(0x1000000 | ColorPalette.palette[7 + columns]).substring(1).toUpperCase(), palette.statusText);
		press(palette, Canvas.UP);
		for (int i = 0; i < 7; ++i) {
			press(palette, Canvas.LEFT);
		}
		// Seven LEFTs reach 0; the eighth wraps to the last web colour, 215.
		press(palette, Canvas.LEFT);
		assertEquals(215, ColorPalette.getSelectedItem());
		assertEquals("FFFFFF", palette.statusText);
		press(palette, Canvas.RIGHT);
		assertEquals(0, ColorPalette.getSelectedItem());

		Image image = Image.createImage(ColorMap.canvas.getWidth(), ColorMap.canvas.getHeight());
		palette.paint(image.getGraphics());
		int cell = palette.getCellWidth(0);
		int[] pixel = new int[1];
		// Cells start 2 pixels from the left edge and at the top, so this samples the middle of
		// row 1, column 1.
		image.getRGB(pixel, 0, 1, 2 + cell + cell / 2, cell + cell / 2, 1, 1);
		assertEquals(ColorPalette.palette[columns + 1], pixel[0] & 0xFFFFFF);

		palette.pointerPressed(2 + 2 * cell + 1, cell + 1);
		assertEquals(columns + 2, ColorPalette.getSelectedItem());
	}

	@Test
	public void symbolsWrapOverTheShortLastRow() {
		ColorPalette palette = new ColorPalette(1, 0);
		press(palette, Canvas.LEFT);
		assertEquals(36, ColorPalette.getSelectedItem());
		assertEquals(SymbolSet.getLabel(35), palette.statusText);
		press(palette, Canvas.RIGHT);
		assertEquals(0, ColorPalette.getSelectedItem());
		assertEquals(SymbolSet.getLabel(36), palette.statusText);
		press(palette, Canvas.DOWN);
		int columns = ColorPalette.getSelectedItem();
		// Rows rounded up over the 37 symbols; from the last cell of the row before the short last
		// row, DOWN clamps to symbol 36.
		int rows = (37 + columns - 1) / columns;
		palette = new ColorPalette(1, columns * (rows - 1) - 1);
		press(palette, Canvas.DOWN);
		assertEquals(36, ColorPalette.getSelectedItem());
		int cell = palette.getCellWidth(0);
		palette.pointerPressed(2 + (columns - 1) * cell + 1, (rows - 1) * cell + 1);
		assertEquals(36, ColorPalette.getSelectedItem());
	}

	@Test
	public void iconsShowTheirLabels() {
		ColorPalette palette = new ColorPalette(0, 1);
		assertEquals(IconRegistry.labels[1], palette.statusText);
		assertEquals(IconRegistry.values[1], IconRegistry.selectedValue);
	}
}
