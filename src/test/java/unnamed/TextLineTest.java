/*
 * Lays out an icon cell and a bold red text cell on one line, then checks the line's measured
 * height and width, its text, and that painting it yields red pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextLineTest {
	@Test
	public void lineOfIconAndTextIsMeasuredAndPainted() throws Exception {
		Host.start();
		TextLine line = new TextLine();
		TextCell icon = new TextCell();
		icon.image = IconRegistry.icons.get(0);
		TextCell text = new TextCell();
		text.text = "Hi";
		// The font style sits above the 24 colour bits.
		text.color = Font.STYLE_BOLD << 24 | 0xFF0000;
		line.addItem(icon);
		line.addItem(text);
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		assertEquals(Math.max(16, font.getHeight()), line.getMaxHeight(Font.SIZE_MEDIUM));
		// The icon cell adds 17 pixels beside the text.
		assertEquals(17 + font.stringWidth("Hi"), line.getTotalWidth(Font.SIZE_MEDIUM));
		StringBuffer buffer = new StringBuffer();
		line.appendText(buffer);
		// The icon cell has no text and contributes null.
		assertEquals("nullHi", buffer.toString());

		Image image = Image.createImage(100, 40);
		line.paintLine(0, 0, image.getGraphics(), Font.SIZE_MEDIUM, new ColorPalette(2, 0));
		int[] pixels = new int[100 * 40];
		image.getRGB(pixels, 0, 100, 0, 0, 100, 40);
		int red = 0;
		for (int i = 0; i < pixels.length; ++i) {
			red += (pixels[i] & 0xFFFFFF) == 0xFF0000 ? 1 : 0;
		}
		assertTrue(red > 0);
	}
}
