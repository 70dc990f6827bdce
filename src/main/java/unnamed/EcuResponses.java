/*
 * Growable list of ECU responses backed by an ArrayList; get and add pass straight through, and
 * iteration uses EcuResponseIterator over the same list. Two instances are equal when their lists
 * hold equal responses in the same order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of responses.
 */
public final class EcuResponses implements Iterable {

	List responses = new ArrayList();

	public EcuResponses() {
	}

	public final int size() {
		return this.responses.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for i outside 0 to size() - 1.
	 */
	public final EcuResponse get(int i) {
		return (EcuResponse) this.responses.get(i);
	}

	public final void add(EcuResponse s) {
		this.responses.add(s);
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		EcuResponses other = (EcuResponses) obj;
		if (this.responses == null) {
			if (other.responses != null) {
				return false;
			}
		} else if (!this.responses.equals(other.responses)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		int result = 1;
		result = 31 * result + ((this.responses == null) ? 0 : this.responses.hashCode());
		return result;
	}

	@Override
	public final Iterator iterator() {
		// A new iterator each call, starting at position 0.
		return new EcuResponseIterator(this);
	}

	@Override
	public final String toString() {
		return "EcuResponses [responses=" + this.responses + "]";
	}
}
