package unnamed;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The start: loads the settings, shows the colour palette, connects to the server named by the
 * app property Server and hands each frame that arrives to the tasks that wait for it.
 */
public final class GameContext extends MIDlet implements CommandListener, Runnable {
	static SocketClient network;
	static GameContext instance;
	private static final Object lock = new Object();
	private static boolean online;
	private static int sessionId;
	private static int sequence;

	protected void startApp() {
		// startApp runs again after each pause; this guard keeps setup to the first call.
		if (instance != null) {
			return;
		}
		instance = this;
		try {
			// Must come before the palette, which reads accentColor. A failed load is reported,
			// and the app runs on with all settings 0.
			SettingsSync.loadSettings();
		} catch (AbortException e) {
			AbortException.report(e);
		}
		// Made before connect and before the frame loop, because both use network.
		network = new SocketClient(this);
		new ColorPalette(2, ColorPalette.indexOfColor(Config.accentColor));
		ColorMap.canvas.addCommand(new javax.microedition.lcdui.Command("Edit", javax.microedition.lcdui.Command.SCREEN, 1));
		ColorMap.canvas.setCommandListener(this);
		getDisplay().setCurrent(ColorMap.canvas);
		// RefreshTask first runs after 30 seconds, then every 30 seconds.
		new Timer().schedule(new RefreshTask(), 30000L, 30000L);
		String server = getAppProperty("Server");
		if (server != null) {
			try {
				connect(server);
			} catch (AbortException e) {
				AbortException.report(e);
			}
		}
		new Thread(this).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		if (online) {
			online = false;
			network.disconnect();
		}
	}

	public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
		getDisplay().setCurrent(new ColorPickerCanvas(114, ColorPalette.getSelectedItem()));
	}

	static javax.microedition.lcdui.Display getDisplay() {
		return javax.microedition.lcdui.Display.getDisplay(instance);
	}

	/** Draws a new session id, then connects to host:port. */
	static void connect(String server) throws AbortException {
		// A new id of 0 to 65535 is drawn for each connect.
		sessionId = new Random().nextInt() & 0xFFFF;
		network.connect(server);
		// Set only once connect has returned, so a connect that throws leaves the app offline.
		online = true;
	}

	static Object getLock() {
		return lock;
	}

	static int getSessionId() {
		return sessionId;
	}

	static synchronized int nextSequence() {
		return sequence++;
	}

	/**
	 * Online, the error ends the connection, is reported and counts as handled; offline it is
	 * left to the caller.
	 */
	static boolean handleError(AbortException e) {
		// Testing and clearing under the lock means that of two errors at once, only one
		// disconnects and reports.
		synchronized (lock) {
			if (!online) {
				return false;
			}
			online = false;
		}
		network.disconnect();
		AbortException.report(e);
		return true;
	}

	/** The frame loop: decodes each frame that the reader queued and hands it to the tasks. */
	public void run() {
		while (true) {
			byte[] frame;
			synchronized (lock) {
				// Sleeps on lock. Whoever queues a frame must notify this lock, or the frame
				// waits.
				while ((frame = nextFrame()) == null) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
			// Frames shorter than the 16-byte header are dropped.
			if (frame.length >= 16) {
				// Runs outside lock, so frames can be queued while tasks handle this one.
				TaskQueue.dispatch(decode(frame));
			}
		}
	}

	private static byte[] nextFrame() {
		Vector<byte[]> pending = network.pending;
		if (pending == null) {
			return null;
		}
		// pending's own monitor guards it against the reader thread.
		synchronized (pending) {
			if (pending.isEmpty()) {
				return null;
			}
			byte[] frame = pending.elementAt(0);
			pending.removeElementAt(0);
			return frame;
		}
	}

	/** The reverse of Packet2.encode. */
	static Packet2 decode(byte[] frame) {
		int offset = 16;
		byte[] extra = new byte[0];
		// Bit 15 of the short at 10 marks an extra block: a 2-byte length at 16, then its bytes.
		// With length 4, the payload starts at 22.
		if ((ByteUtils.readShort(frame, 10, true) & 0x8000) != 0) {
			extra = new byte[ByteUtils.readShort(frame, 16, true)];
			System.arraycopy(frame, 18, extra, 0, extra.length);
			offset = 18 + extra.length;
		}
		byte[] payload = new byte[frame.length - offset];
		System.arraycopy(frame, offset, payload, 0, payload.length);
		// Type is at 6 and subtype at 8. The int at 12 is widened without its sign.
		return new Packet2(ByteUtils.readShort(frame, 6, true), ByteUtils.readShort(frame, 8, true), 0, ByteUtils.readInt(frame, 12) & 0xFFFFFFFFL, extra, payload);
	}
}
