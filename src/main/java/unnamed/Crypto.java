package unnamed;

/**
 * A contact's key: keyId is the checksum of the key's first valid 16-byte block, -1 for none.
 */
final class Crypto {
	private static final IconRegistry keys = new IconRegistry("/key.png");
	int keyId = -1;

	/** -1 for an all-zero block, else a checksum of 0 or more. */
	static int checksum(byte[] block) {
		int sum = 0;
		boolean zero = true;
		for (int i = 0; i < 16; ++i) {
			// For fifteen zero bytes followed by a 5, the sum is 5.
			sum = sum * 31 + (block[i] & 0xFF);
			zero &= block[i] == 0;
		}
		// Clearing the sign bit means a real key can never be -1.
		return zero ? -1 : sum & 0x7FFFFFFF;
	}

	/** The key icon, or null for no key. */
	static Command toCommand(int keyId) {
		// Every key shares the first icon of key.png.
		return keyId == -1 ? null : keys.get(0);
	}
}
