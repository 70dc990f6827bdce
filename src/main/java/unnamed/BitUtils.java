package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.math.BigInteger;

/**
 * Various binary utility methods to handle BigInteger definitions from
 * databases.
 * 
 */
public final class BitUtils {

    /**
     * Every non byte aligned data is copied to the start of the bitfield, so
     * only the number of bytes needed to store bits are copied. These are
     * typically used to determine the number of bytes to be copied
     * 
     * @param bitOffset
     *            bits to skip
     * @param bitLength
     *            length in bits
     * @return number of bytes needed to store bits
     */
    public static int bytesForBits(final int bitOffset, final int bitLength) {

        // This is the byte count rounded up. For example, bitOffset 3 and bitLength 10 give 13
        // bits, which is 2 bytes; 0 and 0 give 0.
        int bytesForBits = (bitOffset + bitLength) / 8;

        if (((bitOffset + bitLength) % 8) > 0) {
            bytesForBits++;
        }
        return bytesForBits;
    }

    /**
     * Copy bits. Every non byte aligned data is copied to the start of the
     * bitfield. Only the number of bytes needed to store bits are copied.
     * 
     * @param memory
     *            offset in memory
     * @param bitOffset
     *            bits to skip
     * @param bitLength
     *            length in bits
     * @return resulting byte array
     */
    public static ByteArray copyBits(final ByteArray memory,
            final int bitOffset, final int bitLength) {

        // Moves field bit i to result bit i counted from the last byte, so the result is
        // big-endian with ceil(bitLength / 8) bytes. For example, with 12 bits, bit 9 goes to byte
        // 0 bit 1.
        int bitMask = 0x00;
        int memoryPos = 0;
        int bitPos = 0;

        // Calculate how many bytes are needed to store sliced bits
        int spaceCount = BitUtils.bytesForBits(0, bitLength);
        ByteArray result = new ByteArray(spaceCount);

        // work through bitfield one bit at a time
        for (int i = 0; i < bitLength; i++) {
            // Every read addresses the last byte of memory with bit index bitOffset + i.
            boolean bit = memory.getBit(memory.length - 1, bitOffset + i);
            memoryPos = spaceCount - 1;
            bitPos = i;
            while (bitPos > 7) {
                memoryPos--;
                bitPos -= 8;
            }
            result.ensureCapacity(memoryPos + 1);
            bitMask = (1 << bitPos) & 0xFF;
            if (bit) {
                result.bytes[memoryPos] |= bitMask;
            } else {
                result.bytes[memoryPos] &= (~bitMask);
            }
            result.length = Math.max(result.length, spaceCount);
            result.length = Math.max(result.length, memoryPos + 1);
        }
        return result;
    }

    /**
     * Returns enough bytes representing a certain amount of bits
     * int memory.
     * 
     * @param memory
     *            read memory
     * @param memoryOffset
     *            enabling byte alignment
     * @param bitOffset
     *            bit offset
     * @param bitLength
     *            number of bits allocated
     * @return bytes required to represent the amount of allocated bits
     */
    public static ByteArray slice(final ByteArray memory,
            final int memoryOffset, final int bitOffset, final int bitLength) {

        // A field of zero total bits is rejected here instead of yielding an empty slice.
        int byteCount = bytesForBits(bitOffset, bitLength);

        // TODO: replace this by a ValidationException
        if (byteCount == 0) {
            throw new IllegalArgumentException();
        }

        return memory.slice(memoryOffset, byteCount);
    }

    /**
     * Changes byte order to BigEndian
     * 
     * @param bigEndian bytes to order
     * @param order  current byte order of the bytes
     * @return bytes in big endian
     */
    public static ByteArray toBigEndian(final ByteArray bigEndian,
            final ByteOrder order) {

        // Only LITTLE_ENDIAN is reversed. Any other order returns the argument untouched. The
        // reversal replaces the bytes of the object that was passed in rather than a copy.
        if (order.equals(ByteOrder.LITTLE_ENDIAN)) {
            byte[] data = new byte[bigEndian.bytes.length];
            for (int i = 0; i < bigEndian.length; i++) {
                data[i] = bigEndian.bytes[bigEndian.length - 1 - i];
            }
            bigEndian.bytes = data;
        }
        return bigEndian;
    }

    /**
     * Creates a bit mask with the specified amount of bits set. i.e. 8 ==>
     * 0xFF
     * 
     * @param amountOfBits
     *            amount of bits to set
     * @return created bit mask
     */
    public static BigInteger maskOfBits(final int amountOfBits) {

        // Sets bits 0..amountOfBits-1. For example, 8 gives 0xFF, and 0 or a negative count gives
        // 0.
        BigInteger mask = BigInteger.valueOf(0);
        for (int i = 0; i < amountOfBits; i++) {
            mask = mask.setBit(i);
        }
        return mask;
    }

}
