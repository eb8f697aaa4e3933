package unnamed;

import multime.MultiME;

public final class Endpoint extends Request {
	public int port;
	public boolean useTls;
	public String host;

	static {
		MultiME.classLoaded("eo");
	}

	public Endpoint(int port, String name, boolean useTls, String host) {
		// A static helper is the only way to run code before the super constructor call, so the id
		// and the config check come from there.
		super(newRequestId(), name, 0);
		this.port = port;
		this.useTls = useTls;
		this.host = host;
	}

	//draws the id first, then runs the config check, before the super constructor
	private static long newRequestId() {
		long id = ByteUtils.nextRandomLong();
		Config.verify(254);
		return id;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("eo");
	}

	public static void staticSuperCleaningRoutine() {}
}
