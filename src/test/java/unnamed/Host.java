package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.microemu.app.Headless;

/** Starts the MIDlet once in MicroEmulator's headless host, its Server property set to a local peer. */
final class Host {
	static ServerSocket server;
	/** The connection that the start made. */
	static Socket started;

	static synchronized void start() throws Exception {
		// Starts once per JVM; later calls return at once, so every test shares one MIDlet and one
		// listening socket.
		if (server != null) {
			return;
		}
		server = new ServerSocket(0);
		// Each accept waits at most 10 s, so a client that never connects fails the test rather
		// than hanging it.
		server.setSoTimeout(10000);
		File jad = File.createTempFile("server", ".jad");
		jad.deleteOnExit();
		FileWriter writer = new FileWriter(jad);
		// The Server property names this socket's free port, so the MIDlet's first connection
		// comes here.
		writer.write("Server: localhost:" + server.getLocalPort() + "\n");
		writer.close();
		Headless.main(new String[] {"--appclassloader", "system", "unnamed.GameContext", "--propertiesjad", jad.getPath()});
		started = server.accept();
	}

	/** Connects the client to a new peer, as the start does, once the last reader has ended. */
	static Socket connect() throws Exception {
		start();
		// The old reader must end first, so the next accept gets the new connection and not a
		// leftover one.
		offline();
		GameContext.connect("localhost:" + server.getLocalPort());
		Socket peer = server.accept();
		peer.setSoTimeout(5000);
		return peer;
	}

	/** Goes offline as the MIDlet does when it ends. */
	static void offline() throws Exception {
		// Read before destroyApp, so the reader that was running can still be joined.
		Thread reader = GameContext.network.thread;
		GameContext.instance.destroyApp(true);
		if (reader != null) {
			reader.join(2000);
		}
	}

	/** Reads one frame: the 6-byte header, then the body that its length names. */
	static byte[] frame(Socket peer) throws Exception {
		DataInputStream in = new DataInputStream(peer.getInputStream());
		byte[] frame = new byte[6];
		in.readFully(frame);
		// The body length is big-endian at offset 4; a length of 25 gives a 31-byte frame.
		byte[] whole = new byte[6 + ByteUtils.readShort(frame, 4, true)];
		System.arraycopy(frame, 0, whole, 0, 6);
		in.readFully(whole, 6, whole.length - 6);
		return whole;
	}

	static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Polls for at most 100 × 50 ms = 5 s and does not fail on timeout, so callers assert
		// afterwards.
		for (int i = 0; i < 100 && !condition.call(); ++i) {
			Thread.sleep(50);
		}
	}
}
