/*
 * Drives the client's network layer against a socket peer from Host.connect, which starts each
 * test on a fresh connection. The tests read what the client sends with Host.frame and write
 * answer frames back. Each frame has a 6-byte header whose short at offset 4 is the body length,
 * and the body opens with type, subtype and flag shorts. Failures show up as AbortExceptions,
 * folded into one number by code, and as an Alert on the display.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class NetworkTest {
	/**
	 * Folds an AbortException into code * 100 + detail, so 12020 is code 120 with detail 20;
	 * returns 0 when the action completes.
	 */
	static int code(Runnable action) {
		try {
			action.run();
		} catch (Exception e) {
			return ((AbortException) e).code * 100 + ((AbortException) e).detail;
		}
		return 0;
	}

	/** The frame of a type 19 subtype 14 answer with that status. */
	static byte[] answer(int status) {
		// The status fills the first of two payload bytes, making it a little-endian short, as
		// MessageServer writes it.
		return new Packet2(19, 14, 0L, new byte[0], new byte[] {(byte) status, 0}).encode();
	}

	@Test
	public void sendsFramesWholeAndDisconnectsQuietly() throws Exception {
		Socket peer = Host.connect();
		Packet packet = new Packet(new byte[] {1, 2, 3});
		GameContext.network.send(packet);
		assertArrayEquals(packet.encode(), Host.frame(peer));
		Thread reader = GameContext.network.thread;
		GameContext.network.disconnect();
		reader.join(2000);
		assertFalse(reader.isAlive());
		// A disconnect the client asked for must raise no Alert within this pause, while the later
		// send with no connection must raise one.
		Thread.sleep(200);
		assertFalse(GameContext.getDisplay().getCurrent() instanceof Alert);
		GameContext.network.send(packet);
		Host.waitFor(() -> GameContext.getDisplay().getCurrent() instanceof Alert);
		assertTrue(GameContext.getDisplay().getCurrent() instanceof Alert);
		Dispatcher.dispatch();
	}

	@Test
	public void connectionErrorsHaveTheirCodes() throws Exception {
		// A header whose first byte is 7, not the marker 42 that MessageServer writes, ends the
		// connection, so the next send fails with code 123.
		Host.connect().getOutputStream().write(new byte[] {7, 2, 0, 0, 0, 0});
		Host.waitFor(() -> GameContext.getDisplay().getCurrent() instanceof Alert);
		assertEquals(12300, code(() -> GameContext.network.send(new Packet(new byte[0]))));
		Dispatcher.dispatch();
		// Connecting to the port of a server socket that was just closed fails with code 120,
		// detail 20; a non-numeric port fails with 122.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		assertEquals(12020, code(() -> GameContext.network.connect("localhost:" + closed.getLocalPort())));
		assertEquals(12200, code(() -> GameContext.network.connect("localhost:port")));
	}

	@Test
	public void packetsEncodeTheirLayouts() throws Exception {
		byte[] bytes = new Packet2(19, 8, 5L, new byte[] {9, 9, 9}, new byte[10]).encode();
		// 31 = 6 header + 10 of type, subtype, flags and an int + 2 + 3 for the name + 10 payload;
		// flags carry 0x8000 because a name is present.
		assertEquals(31, bytes.length);
		assertEquals(25, ByteUtils.readShort(bytes, 4, true));
		assertEquals(0x8000, ByteUtils.readShort(bytes, 10, true));
		assertEquals(3, ByteUtils.readShort(bytes, 16, true));
		Packet2 decoded = GameContext.decode(bytes);
		assertEquals(8, decoded.getSubtype());
		assertArrayEquals(new byte[10], decoded.getPayload());
		assertEquals(26, new Packet2(19, 8, 5L, new byte[0], new byte[10]).encode().length);

		Socket peer = Host.connect();
		// The little-endian short at offset 28 rises by one per send, 2 then 3 after connecting;
		// the int at 22 holds 123 in its top byte.
		for (int tag = 2; tag < 4; ++tag) {
			GameContext.network.send(new NamedPacket("123", 7, new byte[0], new byte[6]));
			byte[] frame = Host.frame(peer);
			assertEquals(36, frame.length);
			assertEquals(16, ByteUtils.readShort(frame, 18, true));
			assertEquals(14, ByteUtils.readShort(frame, 20, false));
			assertEquals(123, ByteUtils.readInt(frame, 22) >>> 24);
			assertEquals(tag, ByteUtils.readShort(frame, 28, false));
		}
	}

	@Test
	public void sessionRequestsAndHandshakesSendTheirPayloads() throws Exception {
		Socket peer = Host.connect();
		Contact contact = new Contact(-1, 0, "12345", "Ann", false, false);
		TaskQueue.enqueue(new SessionRequest(new Reply("Ann", contact, 0, 7L, "ab\ncd")));
		// 16 covers header and fields; setting value 75 to 2 grows two payload parts, 5 to 6 and 6
		// to 12.
		assertEquals(16 + 11 + 5 + 4 + 5 + 4 + 4 + 6 + 4, Host.frame(peer).length);
		contact.setIntValue(75, 2);
		TaskQueue.enqueue(new SessionRequest(new Reply("Ann", contact, 0, 7L, "ab\ncd")));
		assertEquals(16 + 11 + 5 + 4 + 6 + 4 + 4 + 12 + 4, Host.frame(peer).length);
		TaskQueue.enqueue(new SessionRequest(new Reply("Ann", contact, 0, 1002L, "ab\ncd")));
		byte[] frame = Host.frame(peer);
		assertEquals(16 + 163 + 5 + 6, frame.length);
		assertEquals(1002, ByteUtils.readShort(frame, 16 + 105, false));

		// Four tasks are queued but three frames read; the first two are told apart by their
		// subtypes at offset 8, 24 and 26.
		int[] ports = {3, 5, 4, 4};
		for (int i = 0; i < ports.length; ++i) {
			TaskQueue.enqueue(new HandshakeTask(new Endpoint(ports[i], "Ann", i == 3, "a.bc")));
		}
		assertEquals(24, ByteUtils.readShort(frame = Host.frame(peer), 8, true));
		assertEquals(16 + 1 + 3 + 2 + 4 + 2, frame.length);
		assertEquals(26, ByteUtils.readShort(frame = Host.frame(peer), 8, true));
		assertEquals(16 + 1 + 3 + 1 + 2 + 4, frame.length);
		assertEquals(16 + 1 + 3 + 1 + 4, Host.frame(peer).length);
	}

	@Test
	public void listMembershipIsStoredOnTheAnswer() throws Exception {
		Socket peer = Host.connect();
		OutputStream out = peer.getOutputStream();
		Contact contact = new Contact(-1, 0, "555", "Bob", false, false);
		// Renaming alone sends an update, subtype 9, that ends in the new name; status 2 answers
		// that the item is unknown.
		contact.setName("Rob");
		byte[] frame = Host.frame(peer);
		assertEquals(9, ByteUtils.readShort(frame, 8, true));
		assertEquals("Rob", new String(frame, frame.length - 3, 3));
		out.write(answer(2));

		contact.setHighCount(4);
		SettingSyncTask add = new SettingSyncTask(3, contact);
		TaskQueue.enqueue(add);
		frame = Host.frame(peer);
		assertEquals(8, ByteUtils.readShort(frame, 8, true));
		// The id follows the 2-byte length, the 3-byte name and a 4-byte int, as MessageServer
		// reads it.
		int id = ByteUtils.readInt(frame, 16 + 5 + 4);
		out.write(answer(0));
		Host.waitFor(() -> add.isReady());
		// A status-0 answer stores the id in the low 16 bits of counters.
		assertEquals(id, contact.counters & 0xFFFF);
		assertEquals(4, contact.getHighCount());

		// The same task on a contact that now holds an id sends a delete, subtype 10; status 2
		// still completes it and leaves the id in place.
		SettingSyncTask remove = new SettingSyncTask(3, contact);
		TaskQueue.enqueue(remove);
		frame = Host.frame(peer);
		assertEquals(10, ByteUtils.readShort(frame, 8, true));
		assertEquals(id, ByteUtils.readInt(frame, 16 + 5 + 4));
		out.write(answer(2));
		Host.waitFor(() -> remove.isReady());
		assertTrue(remove.isReady());
		assertEquals(id, contact.counters & 0xFFFF);
	}
}
