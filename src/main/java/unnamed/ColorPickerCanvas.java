/*
 * Full-screen canvas for editing one configured colour as six hex digits. The upper half shows the
 * stored colour with its hex text, the lower half shows the colour being edited, and a digit row
 * below marks the selected digit. keyPressed and the other raw handlers pass events to
 * multime.MultiME. __keyPressed moves the selection, steps a digit or saves the value. paint
 * rebuilds selectedHex from selectedColor, and the save parses that text, so a save uses the value
 * from the most recent paint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import multime.misc.PublicKeys;

final class ColorPickerCanvas extends Canvas implements PublicKeys
{

    private final int width;
    private final int height;
    /**
     * Y coordinate where the preview area ends and the digit row begins; the row is one font line
     * plus 7 pixels tall.
     */
    private final int splitY;

    private final Font font;

    private int colorValue;
    private int colorIndex;

    private String colorHex;
    /**
     * Colour being edited; it starts from the given palette entry, not from the stored config
     * value.
     */
    private int selectedColor;

    /**
     * Six-digit text of selectedColor, written only by paint and null until the first paint.
     */
    private String selectedHex;
    /**
     * Index 0 to 5 of the edited digit, counted from the most significant.
     */
    private int selectedDigit;
    private final int digitWidth;

    public ColorPickerCanvas(int colorIndex, int paletteIndex)
    {
        setFullScreenMode(true);
        this.colorIndex = colorIndex;
        colorValue = Config.getValue(this.colorIndex);
        selectedColor = ColorPalette.palette[paletteIndex];
        height = getHeight();
        width = getWidth();
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // Each digit cell is one glyph wide plus 2 pixels of spacing.
        digitWidth = font.charWidth('0') + 2;
        splitY = height - font.getHeight() - 7;
        // Prefixing five zeros and keeping the last six characters pads the text: 0xABC becomes
        // 00000ABC, then 000ABC.
        colorHex = (new StringBuffer("00000")).append(Integer.toHexString(colorValue).toUpperCase()).toString();
        colorHex = colorHex.substring(colorHex.length() - 6);
    }

    public void keyPressed(int i)
    {
        multime.MultiME.globalKeyPressed(this, i);
    }

    public void __keyPressed(int i)
    {
        // Adding 6 before the modulo keeps the operand positive: from digit 0, LEFT gives (0 - 1 +
        // 6) % 6 = 5, and from 5, RIGHT gives 0.
        if((i = getGameAction(i)) == LEFT || i == RIGHT)
            selectedDigit = ((selectedDigit + (i != LEFT ? 1 : -1)) + 6) % 6;
        else
        if(i == UP || i == DOWN)
        {
            // step the selected hex digit up or down, wrapping within that digit
            int unit = 0x100000 >> (selectedDigit << 2);
            // unit is one unit of the selected digit and mask is its 4 bits; for digit 2, unit is
            // 0x1000 and mask is 0xF000.
            int mask = 0xf00000 >> (selectedDigit << 2);
            // Only bits inside mask change, so a carry or borrow never reaches the neighbouring
            // digit: 0x00F000 plus 0x1000 becomes 0x000000.
            selectedColor = selectedColor & ~mask | (selectedColor + (i != UP ? -unit : unit)) & mask;
        } else
        if(i == FIRE)
        {
            // Stores the text from the last paint, so paint must have run before FIRE is pressed.
            Config.setValue(colorIndex, Integer.parseInt(selectedHex, 16));
            Config.settings.flush();
            // The cached blink and accent colours are reread because colorIndex may be one of
            // those two settings.
            Config.blinkColor = Config.getValue(107);
            Config.accentColor = Config.getValue(114);
        } else
        {
            Dispatcher.dispatch();
        }
        repaint();
    }

    public void keyRepeated(int i)
    {
        multime.MultiME.globalKeyRepeated(this, i);
    }

    public void __keyRepeated(int i)
    {
    }

    public void keyReleased(int i)
    {
        multime.MultiME.globalKeyReleased(this, i);
    }

    public void __keyReleased(int i)
    {
    }

	protected final void paint(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);
        g.setColor(Config.getValue(colorIndex));
        // The stored colour fills the top half of the preview area, and the edited colour fills
        // the same height starting at splitY / 2.
        g.fillRect(2, 2, width - 4, (splitY - 4) / 2);
        g.setColor(ColorMap.toColor(colorValue));
        g.setFont(font);
        g.drawString(colorHex, width / 2, (splitY - 4) / 4, Graphics.TOP | Graphics.HCENTER);
        g.setColor(selectedColor);
        g.fillRect(2, splitY / 2, width - 4, (splitY - 4) / 2);
        g.setColor(0);
        g.drawRect(0, 0, width - 1, splitY - 1);
        selectedHex = (new StringBuffer("00000")).append(Integer.toHexString(selectedColor).toUpperCase()).toString();
        selectedHex = selectedHex.substring(selectedHex.length() - 6);
        // Left edge that centres the six digit cells horizontally.
        int x = (width - 6 * digitWidth) / 2;
        for(int k = 0; k < selectedHex.length(); k++)
        {
            // Digit pairs are tinted red, green and blue to match the channel each pair encodes.
            g.setColor(k < 2 ? 0xe02020 : k < 4 ? 0x20e020 : 0x2020e0);
            g.drawSubstring(selectedHex, k, 1, x + k * digitWidth, splitY + 4, Graphics.TOP | Graphics.LEFT);
            if(k == selectedDigit)
            {
                g.setColor(0);
                // Two short bars, above and below the glyph, mark the selected digit.
                g.fillRect(x + k * digitWidth, splitY + 3, digitWidth - 3, 2);
                g.fillRect(x + k * digitWidth, splitY + font.getHeight() + 3, digitWidth - 3, 2);
            }
        }

    }

    static
    {
        multime.MultiME.classLoaded("fo");
    }

    // repeats the static initializer
    public static void staticClinitSuperClone()
    	{ multime.MultiME.classLoaded("fo"); 
    }

    public static void staticSuperCleaningRoutine()
    {
    }
}
