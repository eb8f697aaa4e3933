package unnamed;

final class Hasher {
	/** -1 for no name, else a hash of 0 or more. */
	static int hashName(String name) {
		// The mask clears the sign bit, so a name never hashes to -1.
		return name == null || name.length() == 0 ? -1 : name.hashCode() & 0x7FFFFFFF;
	}
}
