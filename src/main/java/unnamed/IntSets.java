package unnamed;

import java.util.Arrays;

/** Operations on int arrays. */
public class IntSets {

	/** Intersection. Both input arrays are sorted in place. */
	public static int[] intersect(int[] set1, int[] set2) {
		IntList result = new IntList();
		// binarySearch needs set2 sorted; callers see both arrays reordered afterwards.
		Arrays.sort(set1);
		Arrays.sort(set2);
		int v;

		for (int i = 0; i < set1.length; i++) {
			v = set1[i];
			if (Arrays.binarySearch(set2, v) >= 0) {
				// Duplicates in set1 are kept: {2, 2} and {2} give {2, 2}.
				result.add(v);
			}
		}
		return result.toArray();
	}

	/** Difference set. Both input arrays are sorted in place. */
	public static int[] subtract(int[] set1, int[] set2) {
		IntList result = new IntList();
		Arrays.sort(set1);
		Arrays.sort(set2);
		int v;

		for (int i = 0; i < set1.length; i++) {
			v = set1[i];
			if (Arrays.binarySearch(set2, v) < 0) {
				result.add(v);
			}
		}
		return result.toArray();
	}
}
