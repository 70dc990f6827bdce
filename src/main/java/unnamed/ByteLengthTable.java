package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to map value names to their length in bytes.
 *
 */
public final class ByteLengthTable {

    /**
     * Stores the length value for their names.
     */
    private static final Map lengths = new HashMap();


    static {
        lengths.put("SIX_BYTES_UNSIGNED_1_2", 6);
        lengths.put("SIX_BYTES_UNSIGNED_3_4", 6);
        lengths.put("SIX_BYTES_UNSIGNED_5_6", 6);

        lengths.put("FIVE_BYTES_UNSIGNED_1_3", 5);
        lengths.put("FIVE_BYTES_UNSIGNED_3_5", 5);

        lengths.put("4_BYTE_UNSIGNED", 4);
        lengths.put("4_BYTE_SIGNED", 4);
        lengths.put("FOUR_BYTES_UNSIGNED_1_2", 4);
        lengths.put("FOUR_BYTES_UNSIGNED_3_4", 4);
        lengths.put("DWORD_UNSIGNED", 4);
        lengths.put("DWORD_SIGNED", 4);

        lengths.put("3_BYTE_UNSIGNED", 3);
        lengths.put("3_BYTE_SIGNED", 3);
        // These two types count three bytes although their names begin with "2_BYTE".
        lengths.put("2_BYTE_1STBYTE_SKIPPED_SIGNED", 3);
        lengths.put("2_BYTE_1STBYTE_SKIPPED_UNSIGNED", 3);

        lengths.put("2_BYTE_UNSIGNED", 2);
        lengths.put("2_BYTE_SIGNED", 2);
        lengths.put("WORD_UNSIGNED", 2);
        lengths.put("WORD_SIGNED", 2);
        lengths.put("WORD_SIGNED_LOW_HIGH", 2);

        lengths.put("BYTE_UNSIGNED", 1);
        lengths.put("BYTE_SIGNED", 1);
    }


    /**
     * This method returns the length in bytes of the given byte type.
     * In case the type is unknown, 1 is returned.
     *
     * @param name the name of the type
     * @return the length in bytes
     */
    public static int byteLength(String name) {
        // Unknown names fall back to 1, and so does null, since HashMap accepts a null key. For
        // example, byteLength("QWORD") returns 1 rather than failing.
        if (lengths.containsKey(name)) {
            // The stored values are Integers boxed in the static block, so this cast always holds.
            return (Integer) lengths.get(name);
        } else {
            return 1;
        }
    }
}
