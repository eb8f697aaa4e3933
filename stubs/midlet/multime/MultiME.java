/*
 * Stand-in for the runtime of MultiME, the tool that wrapped these classes; no registry serves
 * it. Only the members that the MIDlet calls: it records each loaded class name and hands the
 * keys of a wrapped canvas to that canvas's own handlers.
 */
package multime;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import multime.misc.PublicKeys;

public final class MultiME {
	/** The names that classLoaded was told, in the order the classes were loaded. */
	public static final Vector loaded = new Vector();

	public static void classLoaded(String name) {
		loaded.addElement(name);
	}

	public static void globalKeyPressed(Canvas canvas, int keyCode) {
		((PublicKeys) canvas).__keyPressed(keyCode);
	}

	public static void globalKeyRepeated(Canvas canvas, int keyCode) {
		((PublicKeys) canvas).__keyRepeated(keyCode);
	}

	public static void globalKeyReleased(Canvas canvas, int keyCode) {
		((PublicKeys) canvas).__keyReleased(keyCode);
	}
}
