/*
 * Orders VIN strings so those with more valid characters, as counted by VinUtils, come first; e.g.
 * counts 17 and 12 give -1, and equal counts compare equal.
 */
package unnamed;

import java.util.Comparator;

/**
 * Comparator to determine the best VIN.
 *
 */
class VinScoreComparator implements Comparator {

    @Override
    public int compare(Object str1, Object str2) {
        int l1 = VinUtils.countValidVinChars((String) str1);
        int l2 = VinUtils.countValidVinChars((String) str2);

        if (l1 < l2) {
            return 1;
        } else if (l1 > l2) {
            return -1;
        }

        return 0;
    }
}
