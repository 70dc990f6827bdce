package unnamed;

import com.bosch.divaa.base.ByteArray;

/**
 * Helper for extracting set bit positions.
 */
public final class BitPositions {

    /**
     * Extracts BIT positions from a series of bytes.
     * @param bytes the bytes
     * @param offset offset
     * @param startBit start
     * @return the extracted bits
     */
    public static int[] bitPositions(final ByteArray bytes, int offset, int startBit) {
        // Reads exactly four bytes from offset, so offset + 3 must be in range. This first pass
        // counts the set bits to size the result array.
        int setBits = 0;

        for (int i = 0; i < 4; i++) {
            int b = bytes.getUnsignedByte(offset + i);
            for (int j = 0; j < 8; j++) {
                if ((b & 0x80) == 0x80) {
                    setBits++;
                }
                b <<= 1;
            }
        }

        int[] bitPos = new int[setBits];
        int i = 0;

        for (int in = 0; in < 4; in++) {
            final int b = bytes.getUnsignedByte(offset + in) & 0xff;
            int mask = 0x80;
            for (int out = 0; out < 8; out++) {
                if ((b & mask) == mask) {
                    // Positions are 1-based, starting at the top bit of the first byte, and
                    // shifted by startBit. For example, bytes 80 00 00 01 give [1, 32] with
                    // startBit 0 and [33, 64] with startBit 32.
                    bitPos[i++] = in * 8 + out + 1 + startBit;
                }
                mask >>>= 1;
            }
        }

        return bitPos;
    }
}
