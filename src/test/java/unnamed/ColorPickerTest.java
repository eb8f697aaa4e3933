/*
 * Checks that editing colour setting 114 in the picker stores the chosen colour in memory, in
 * Config.accentColor and in the record store, and that KEY_STAR goes back to the palette.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ColorPickerTest {
	@Test
	public void editedColourIsStoredAndKept() throws Exception {
		Host.start();
		new ColorPalette(2, 215);
		GameContext.instance.commandAction(null, ColorMap.canvas);
		Host.waitFor(() -> GameContext.getDisplay().getCurrent() instanceof ColorPickerCanvas);
		ColorPickerCanvas picker = (ColorPickerCanvas) GameContext.getDisplay().getCurrent();
		int[] keys = {Canvas.LEFT, Canvas.UP, Canvas.RIGHT, Canvas.DOWN};
		for (int i = 0; i < keys.length; ++i) {
			// Four arrow presses, then FIRE, on a palette made with 215 are expected to give
			// 0xEFFFF0.
			picker.keyPressed(picker.getKeyCode(keys[i]));
		}
		picker.paint(Image.createImage(picker.getWidth(), picker.getHeight()).getGraphics());
		picker.keyPressed(picker.getKeyCode(Canvas.FIRE));
		assertEquals(0xEFFFF0, Config.getValue(114));
		assertEquals(0xEFFFF0, Config.accentColor);
		// Zeroing the value in memory before the load shows that the value came back from the
		// stored record.
		Config.setValue(114, 0);
		Config.settings.load();
		assertEquals(0xEFFFF0, Config.getValue(114));

		picker.keyPressed(Canvas.KEY_STAR);
		Host.waitFor(() -> GameContext.getDisplay().getCurrent() == ColorMap.canvas);
		assertSame(ColorMap.canvas, GameContext.getDisplay().getCurrent());
	}
}
