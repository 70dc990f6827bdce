/*
 * Immutable value object holding a full 32-bit int that prints in hex with a "$" prefix and orders
 * by its signed numeric value. equals and hashCode use the same stored int that compareTo uses.
 */
package unnamed;

/**
 * Value object for int values (hex representation).
 */
public class HexIntValue implements Sortable {

	public final static HexIntValue ZERO = new HexIntValue(0);


	private int value;

    //---------------------------------------------------------------------------
	// Constructors
    //---------------------------------------------------------------------------

	/** Constructor with int */
	public HexIntValue(int value)  {
		// Not masked, so negative values are kept as they are.
		this.value = value;
	}


    //---------------------------------------------------------------------------
	// Implementation of Comparable
    //---------------------------------------------------------------------------

	public int compareTo(Object o) {
		int result = 0;
		// A non-Sortable argument throws ClassCastException, while any other Sortable that is not
		// a HexIntValue is compared as 0.
		Sortable vo = (Sortable) o;
		int myval = value;
		int otherval = 0;
		if (vo instanceof HexIntValue) {
			otherval = ((HexIntValue) vo).value;
		}

		// Uses signed order, so -1 sorts before 0 even though it prints as "$ffffffff".
		if (myval < otherval) {
			result = -1;
		} else if (myval != otherval) {
			result = 1;
		}

		return result;
	}



    //---------------------------------------------------------------------------
	// From Object
    //---------------------------------------------------------------------------

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HexIntValue other = (HexIntValue) obj;
		if (value != other.value)
			return false;
		return true;
	}

	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + value;
		return result;
	}

	public String toString() {
		// Lowercase and not padded: 10 gives "$a", and -1 gives "$ffffffff" (two's complement).
		return "$" + Integer.toHexString(value);
	}

}
