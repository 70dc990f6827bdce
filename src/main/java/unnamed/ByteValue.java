/*
 * Immutable value object holding one unsigned byte that prints as "$" plus two uppercase hex
 * digits and orders by its numeric value. The constructor masks the input to 0..255, so equals,
 * hashCode and compareTo all work on that masked value.
 */
package unnamed;

/**
 * Value object for byte values (hex representation)
 */
public class ByteValue implements Sortable {

	/**
	 * Indexed by a nibble (0..15) in toString, so the output is always uppercase.
	 */
	private static final char[] HEX_DIGITS =
	    new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
	                 'C', 'D', 'E', 'F' };

	public final static Sortable ZERO = new ByteValue(0);


	private int value;

    //---------------------------------------------------------------------------
	// Constructors
    //---------------------------------------------------------------------------

	/** Constructor with int */
	public ByteValue(int value) {
		// Keeps only the low 8 bits, so 300 becomes 44 and -1 becomes 255, and equal bytes compare
		// equal whatever int was passed.
		this.value = value & 0xFF;
	}


    //---------------------------------------------------------------------------
	// Implementation of Comparable
    //---------------------------------------------------------------------------

	public int compareTo(Object o) {
		int result = 0;
		// A non-Sortable argument throws ClassCastException here, while a Sortable that is not a
		// ByteValue is compared as if its value were 0.
		Sortable vo = (Sortable) o;
		int myval = value;
		int otherval = 0;
		if (vo instanceof ByteValue) {
			otherval = ((ByteValue) vo).value;
		}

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
		ByteValue other = (ByteValue) obj;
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
		// Always gives two digits: 10 gives "$0A" and 255 gives "$FF".
		return "$" + HEX_DIGITS[(value >> 4) & 0xF] + HEX_DIGITS[value & 0xF];
	}

}
