package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility functions to help retrieve and parse VIN.
 */
public final class VinUtils {
    
    /**
     * Check how many characters of a vehicle identification number (VIN) are valid.
     * @param vin the VIN to verify
     * @return the number of valid characters
     */
    public static int countValidVinChars(String vin) {
        int count = 0;

        // A null or empty string scores 0.
        if ((vin != null) && (vin.length() != 0)) {
            // The set has no I, O or Q, and lowercase letters do not count.
            final String validVinChars = "1234567890ABCDEFGHJKLMNPRSTUVWXYZ";
            for (int i = 0; (i < 17) && (i < vin.length()); i++) {
                if (validVinChars.indexOf(vin.charAt(i)) >= 0) {
                    count++;
                }
            }

            // Longer strings lose one point. A valid 17-character VIN scores 17, and the same VIN
            // with an extra character scores 16.
            if (vin.length() > 17) {
                count--;
            }
        }
        return count;
    }

    /**
     * Return the best / most valid vehicle identification number (VIN).
     * @param vinList the list
     * @return the best VIN
     */
   public static String pickBestVin(List vinList) {
        if (vinList == null) {
            return null;
        }

        List list = new ArrayList();
        
        // Each element must be a Mode9ListValue whose value is a String, because the comparator
        // casts it.
        for (Mode9ListValue curValue : (List<Mode9ListValue>) vinList) {
            list.add(curValue.value);
        }
        
        List<String> vinValues = new ArrayList<String>(list);

        // sort array using custom comparator
        Collections.sort(vinValues, new VinScoreComparator());

        // A null list returns null. An empty list throws IndexOutOfBoundsException.
        return vinValues.get(0);
    }
}
