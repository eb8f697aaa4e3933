package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

/**
 * An error that ends what was being done; code names the error and detail its cause.
 */
public final class AbortException extends Exception {
	public final int code;
	public final int detail;
	/** Set when the error needs no further handling from the caller. */
	public boolean silent;

	public AbortException(int code, int detail) {
		// For example, code 110 and detail 1 give the message "Error 110-1".
		super("Error " + code + "-" + detail);
		this.code = code;
		this.detail = detail;
	}

	/** Shows the error on the MIDlet's display, then goes back to the screen that was shown. */
	public static void report(AbortException e) {
		javax.microedition.lcdui.Display display = GameContext.getDisplay();
		Displayable shown = display.getCurrent();
		Alert alert = new Alert("Error", e.getMessage(), null, AlertType.ERROR);
		// An Alert cannot be followed by another Alert, and with nothing shown there is no screen
		// to return to, so in both cases the alert is shown on its own.
		if (shown == null || shown instanceof Alert) {
			display.setCurrent(alert);
		} else {
			display.setCurrent(alert, shown);
		}
	}
}
