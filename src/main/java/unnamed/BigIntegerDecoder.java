package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.math.BigInteger;

/**
 * Utility to deserialize from binary to BigInteger. Handles all bit ordering
 * modes.
 * 
 */
public final class BigIntegerDecoder {

    /**
     * Creates an unsigned BigInteger from binary according to the passed
     * parameters
     * @param byteArray
     *            the byteArray to decode
     * @param byteOffset
     *            offset (in bytes) to sart the decoding with
     * @param bitOffset
     *            offset (in bits) to sart the decoding with
     * @param bitLength
     *            length of the encoded integer in bits
     * @param order
     *            the byte order
     * @return parsed BigInteger
     */
    public static BigInteger decode(final ByteArray byteArray,
            final int byteOffset, final int bitOffset, final int bitLength,
            final ByteOrder order) {
        return decodeWithSign(byteArray, byteOffset, bitOffset, bitLength,
                order, IntegerSignMode.UNSIGNED);
    }

    /**
     * Reads bitLength bits starting bitOffset bits into byte byteOffset, then converts the raw
     * value by signMode. Negative offsets or lengths are rejected before any byte is read.
     */
    public static BigInteger decodeWithSign(final ByteArray byteArray,
            final int byteOffset, final int bitOffset, final int bitLength,
            final ByteOrder order, final IntegerSignMode signMode) {

        BigInteger result;

        PerfLog.start("Encoding.IntDecode");
        try {

            if ((byteOffset < 0) || (bitOffset < 0) || (bitLength < 0)) {
                throw new IllegalArgumentException(
                        "Integer decoding not allowed for "
                                + "negative arguments");
            }

            // The sign conversion below still runs after this shortcut, so a signed 8-bit field
            // also takes this path.
            if ((bitOffset == 0) && (bitLength == 8)) {
                // special case 8 bit integer without alignment
                result = BigInteger.valueOf(byteArray
                        .getUnsignedByte(byteOffset));

            } else if ((bitOffset == 0) && (bitLength == 16)) {
                // special case 16 bit integer without alignment
                if (order.equals(ByteOrder.BIG_ENDIAN)) {
                    // The first byte is the high byte. For example, bytes 0x12 0x34 give 0x1234
                    // here and 0x3412 in the little-endian branch.
                    result = BigInteger.valueOf((byteArray
                            .getUnsignedByte(byteOffset) << 8)
                            | byteArray.getUnsignedByte(byteOffset + 1));
                } else {
                    result = BigInteger.valueOf((byteArray
                            .getUnsignedByte(byteOffset + 1) << 8)
                            | byteArray.getUnsignedByte(byteOffset));
                }
            } else if ((bitLength == 1)
                    && order.equals(ByteOrder.BIG_ENDIAN)) {
                // Only big-endian single bits are read directly. A little-endian single bit goes
                // through decodeBits.
                if (byteArray.getBit(byteOffset, bitOffset)) {
                    result = BigInteger.ONE;
                } else {
                    result = BigInteger.ZERO;
                }
            } else {
                result = decodeBits(byteArray, byteOffset, bitOffset, bitLength,
                        order);
            }

            // convert the sign representation into a signed value
            switch (signMode) {
            case SIGNED_ONE_COMPLEMENT:
                // The top bit of the field is the sign. The value is inverted, cut to the field
                // width and negated. For example, 8 bits of 0xFE invert to 0x01, which gives -1.
                if (result.testBit(bitLength - 1)) {
                    result = result.not();
                    result = BitUtils.maskOfBits(bitLength).and(result)
                            .negate();
                }
                break;
            case SIGNED_TWO_COMPLEMENT:
                // Subtracting 1 before inverting turns two's complement into the magnitude. For
                // example, 0xFF gives 0xFE, which inverts to 0x01 and yields -1; 0x80 gives 0x7F,
                // which inverts to 0x80 and yields -128.
                if (result.testBit(bitLength - 1)) {
                    result = result.subtract(BigInteger.valueOf(1));
                    result = result.not();
                    result = BitUtils.maskOfBits(bitLength).and(result)
                            .negate();
                }
                break;
            default:
                break;
            }

        } finally {
            // This stop pairs with the start above even when decoding throws.
            PerfLog.stop("Encoding.IntDecode");
        }
        return result;
    }

    /**
     * Order matters. The slice is made big-endian first so that its last byte holds the lowest
     * bits, and only then does copyBits move the field to bit 0. A zero-bit field at bit offset 0
     * slices to no bytes and throws.
     */
    private static BigInteger decodeBits(final ByteArray byteArray,
            final int byteOffset, final int bitOffset, final int bitLength,
            final ByteOrder order) {

        ByteArray data;

        // slice the needed bytes, bring them to big endian and copy the bits
        // to the start
        data = BitUtils.slice(byteArray, byteOffset, bitOffset, bitLength);
        data = BitUtils.toBigEndian(data, order);
        data = BitUtils.copyBits(data, bitOffset, bitLength);

        // Signum +1 keeps a set top bit in the first byte from being read as negative.
        return new BigInteger(+1, data.toByteArray());
    }
}
