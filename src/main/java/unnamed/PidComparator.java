/*
 * Orders parameter values by info name, then by ECU address when names are equal; the stored
 * Mode1PidList is not used in compare.
 */
package unnamed;

import java.util.Comparator;

class PidComparator implements Comparator {
    final Mode1PidList pidList;

    PidComparator(Mode1PidList mode1pidlist) {
        pidList = mode1pidlist;
    }

    @Override
    public int compare(Object o, Object p) {
    	PidValue p1 = (PidValue) o;
    	PidValue p2 = (PidValue) p;

        int compare = p1.info.name.compareTo(p2.info.name);

        if (compare == 0) {
            compare = p1.ecuAddress.compareTo(p2.ecuAddress);
        }

        return compare;
    }
}
