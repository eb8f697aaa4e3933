/*
 * A contact screen kept in static state: the setters store the status icon, the key icon and the
 * name, show makes the canvas current and sets the open flag, and any key press clears the flag
 * and goes back to the palette.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The contact screen: a contact's status and key icons and its name. Any key goes back.
 */
final class Display extends Canvas {
	private static final Display screen = new Display();
	private static Command status;
	private static Command key;
	private static String name;
	private static boolean open;

	static boolean isOpen() {
		return open;
	}

	static void setStatus(int kind) {
		// A kind outside the status strip gives null, so paint draws no status icon.
		status = SettingsSync.statusMap.get(kind);
	}

	static void setCommand(Command command) {
		key = command;
	}

	static void setName(String s) {
		name = s;
	}

	static void show() {
		open = true;
		GameContext.getDisplay().setCurrent(screen);
	}

	static void refresh() {
		screen.repaint();
	}

	protected final void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Icons go left to right with a 2-pixel gap after each, and the name starts after the last
		// icon drawn.
		int x = 2;
		if (status != null) {
			status.draw(g, x, 2);
			x += status.width + 2;
		}
		if (key != null) {
			key.draw(g, x, 2);
			x += key.width + 2;
		}
		g.setColor(0);
		g.setFont(Font.getDefaultFont());
		if (name != null) {
			g.drawString(name, x, 2, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected final void keyPressed(int keyCode) {
		open = false;
		Dispatcher.dispatch();
	}
}
