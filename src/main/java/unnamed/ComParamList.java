/*
 * Key-sorted holder of communication parameters whose iteration yields the map's values in key
 * order. The map constructor copies its input into a TreeMap and wraps it read-only; the
 * no-argument constructor leaves the map null, which iterator treats as empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds a list of communication parameters.
 */
public final class ComParamList implements Iterable {

	Map comParams;

	/**
	 * Shared instance over an empty map; its map is non-null, so it is not equal to a list built
	 * with the no-argument constructor.
	 */
	public static final ComParamList EMPTY = new ComParamList(new HashMap());

	public ComParamList() {
	}

	public ComParamList(Map comParams) {
		this.comParams = Collections.unmodifiableMap(new TreeMap(comParams));
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		ComParamList other = (ComParamList) obj;
		if (this.comParams == null) {
			if (other.comParams != null)
				return false;
		} else if (!this.comParams.equals(other.comParams)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((this.comParams == null) ? 0 : this.comParams.hashCode());
		return result;
	}

	@Override
	public final Iterator iterator() {
		if (this.comParams != null) {
			return this.comParams.values().iterator();
		}
		return (new ArrayList()).iterator();
	}

	@Override
	public final String toString() {
		return "ComParamList [comParams=" + this.comParams + "]";
	}
}
