/*
 * Stand-in for the messaging server, for trying the client on this machine; a plain Java SE
 * program: java stubs/server/MessageServer.java [port] (5050 when none is given).
 *
 * It accepts the client's connections and reads its frames: marker 42, channel, 2-byte sequence,
 * 2-byte length, body. It prints each one: type, subtype and payload for the frames of channel
 * 2, the body for the others. For type 19 subtypes 8 (add), 9 (update) and 10 (delete) it keeps
 * the items of each list, an item being a name, a group, an id, the list and data, and answers
 * type 19 subtype 14 with status 0 when the change applies, 2 when the item is not there and 3
 * when an add finds it there already.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public final class MessageServer {
	/** list -> item name -> item id */
	private static final Map<Integer, Map<String, Integer>> lists = new HashMap<>();

	public static void main(String[] args) throws IOException {
		try (ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 5050)) {
			System.out.println("listening on port " + server.getLocalPort());
			while (true) {
				Socket socket = server.accept();
				new Thread(() -> serve(socket)).start();
			}
		}
	}

	private static void serve(Socket socket) {
		String peer = String.valueOf(socket.getRemoteSocketAddress());
		System.out.println("connection from " + peer);
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			int sequence = 0;
			while (true) {
				int marker = in.readUnsignedByte();
				int channel = in.readUnsignedByte();
				int frameSequence = in.readUnsignedShort();
				byte[] body = new byte[in.readUnsignedShort()];
				in.readFully(body);
				if (marker != 42) {
					System.out.println(peer + ": frame without marker 42, closing");
					return;
				}
				if (channel != 2 || body.length < 10) {
					System.out.println(peer + ": channel " + channel + " seq " + frameSequence + " body " + hex(body, 0));
					continue;
				}
				DataInputStream fields = new DataInputStream(new ByteArrayInputStream(body));
				int type = fields.readUnsignedShort();
				int subtype = fields.readUnsignedShort();
				int flags = fields.readUnsignedShort();
				fields.readInt();
				int offset = 10;
				if ((flags & 0x8000) != 0) {
					offset += 2 + fields.readUnsignedShort();
				}
				System.out.println(peer + ": seq " + frameSequence + " type " + type + " subtype " + subtype + " payload " + hex(body, offset));
				if (type == 19 && subtype >= 8 && subtype <= 10) {
					fields = new DataInputStream(new ByteArrayInputStream(body, offset, body.length - offset));
					byte[] name = new byte[fields.readUnsignedShort()];
					fields.readFully(name);
					fields.readInt();
					int id = fields.readInt();
					int list = fields.readInt();
					int status = apply(subtype, list, new String(name, "ISO-8859-1"), id);
					System.out.println(peer + ": list " + list + " item " + new String(name, "ISO-8859-1") + " id " + id + " -> status " + status);
					out.writeByte(42);
					out.writeByte(2);
					out.writeShort(sequence++);
					out.writeShort(12);
					out.writeShort(19);
					out.writeShort(14);
					out.writeShort(0);
					out.writeInt(0);
					out.writeShort(Short.reverseBytes((short) status));
					out.flush();
				}
			}
		} catch (EOFException e) {
			System.out.println(peer + ": closed");
		} catch (IOException e) {
			System.out.println(peer + ": " + e);
		}
	}

	private static synchronized int apply(int subtype, int list, String name, int id) {
		Map<String, Integer> items = lists.computeIfAbsent(list, k -> new HashMap<>());
		Integer stored = items.get(name);
		if (subtype == 8) {
			if (stored != null) {
				return 3;
			}
			items.put(name, id);
		} else if (stored == null || (subtype == 10 && stored != id)) {
			return 2;
		} else if (subtype == 9) {
			items.put(name, id);
		} else {
			items.remove(name);
		}
		return 0;
	}

	private static String hex(byte[] bytes, int from) {
		StringBuilder text = new StringBuilder();
		for (int i = from; i < bytes.length; ++i) {
			text.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return text.toString();
	}
}
