package unnamed;

public final class Strings {

	/** Checks if value is empty */
	public static boolean isEmpty(String value) {
		// Only null and "" count as empty; a string of spaces does not.
		return value == null || value.equals("");
	}
}
