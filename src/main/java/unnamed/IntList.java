/*
 * Growable int buffer that is filled through add and read back as an exact-length array copy or as
 * text.
 */
package unnamed;

/** Minimal int list */
public class IntList {
	/**
	 * Its length is the capacity; only the first size slots hold values.
	 */
	private int[] data;
	private int size;

	public IntList() {
		this((byte) 0);
	}

	private IntList(byte marker) {
		ensureCapacity(256);
	}

	private void ensureCapacity(int req) {
		if (data == null) {
			data = new int[req];
		} else if (req >= size) {
			int[] temp = new int[req + 50];
			System.arraycopy(data, 0, temp, 0, size);
			data = temp;
		}
	}

	public final void add(int value) {
		ensureCapacity(size + 1);
		data[size++] = value;
	}

	/**
	 * Copies only the used slots, so the result has length size and may be empty.
	 */
	public final int[] toArray() {
		int[] result = new int[size];
		System.arraycopy(data, 0, result, 0, size);

		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		int i = 0;
		// Puts a comma and a space after every element but the last: 1, 2, 3 gives "[1, 2, 3]",
		// and an empty list gives "[]".
		for (; i < size - 1; i++) {
			sb.append(data[i]);
			sb.append(',');
			sb.append(' ');
		}
		if (i < size) {
			sb.append(data[i]);
		}
		sb.append(']');
		return sb.toString();
	}

}
