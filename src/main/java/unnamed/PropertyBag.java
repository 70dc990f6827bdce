/*
 * String-keyed map of values with typed getters that convert values as they are read. Missing keys
 * give null, or false from getBoolean.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Map with read/write property accessors
 */
public final class PropertyBag {

	Map values = new HashMap();

	// ---------------------------------------------------------------------------
	// Property Access
	// ---------------------------------------------------------------------------

	public final Object getValue(String key) {
		return values.get(key);
	}

	public final void setValue(String key, Object value) {
		values.put(key, value);
	}

	public final String getString(String key) {
		Object val = values.get(key);
		// Converts any stored object to text through its toString.
		return val == null ? null : String.valueOf(val);
	}

	public final boolean getBoolean(String key) {
		Object val = getValue(key);
		// True only for the text "true" in any letter case; a missing key or any other value gives
		// false.
		return val != null && String.valueOf(val).equalsIgnoreCase("true");
	}

	public class PropertyException extends Exception {

		/** Standard constructor */
		public PropertyException(String msg) {
			super(msg);
		}

	}
}
