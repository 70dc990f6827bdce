/*
 * Writes a BigInteger into a caller-owned ByteArray as a bit field at a byte and bit offset,
 * changing the array in place and returning it. encode picks a path by sign mode. The signed modes
 * turn a negative value into its one's or two's complement bit pattern, then place bits starting
 * from the last byte of the field. Unsigned values go to the whole-byte writers when the field is
 * byte aligned, and to encodeBits otherwise. On the bit-by-bit paths bits are only ever ORed in,
 * so the target field should start out zeroed.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.math.BigInteger;

/**
 * Class for encoding integers into binary data with respect to the
 * different byte orders and sign modes.
 * 
 */
public final class IntegerEncoder {

    /**
     * Sets one bit in the byte at byteIndex by ORing in a single-bit mask. bitPos must be 0 to 7
     * and counts from the least significant bit, so bitPos 3 ORs in 0x08. Returns the same array
     * it was given.
     */
    private static ByteArray setBit(final ByteArray data, final int byteIndex,
            final int bitPos) {

        if (bitPos < 0) {
            throw new IllegalArgumentException(
                    "Bitpos must not be negative " + bitPos);
        }

        if (bitPos > 7) {
            throw new IllegalArgumentException(
                    "Bitpos must not be greather than 7 but is " + bitPos);
        }
        data.orByte(byteIndex, (1 << (bitPos % 8)));
        return data;
    }

    /**
     * Encodes an BigInteger to binary according to the passed parameters
     * 
     * @param byteArray
     *            container where the encoded data will be written
     * @param byteOffset
     *            offset (in bytes) to sart the encoding with
     * @param bitOffset
     *            offset (in bits) to sart the decoding with
     * @param bitLength
     *            length of the integer in bits
     * @param value0
     *            BigInteger value to encode
     * @param order
     *            byte order of the BigInteger
     * @param signMode
     *            sign and negative value handling
     * @return the container passed in
     */
    public static ByteArray encode( // NOPMD
            final ByteArray byteArray, final int byteOffset,
            final int bitOffset, final int bitLength,
            final BigInteger value0, final ByteOrder order,
            final IntegerSignMode signMode) {

        // Kept in a local so the complement steps can replace it while value0 stays as passed.
        BigInteger value = value0;
        // Paired with the stop in the finally block, so the timing also ends when an argument
        // check throws.
        PerfLog.start("Encoding.IntEncode");
        try {

            switch (signMode) {

            case SIGNED_ONE_COMPLEMENT:
            case SIGNED_TWO_COMPLEMENT: {

                // Signed fields are only placed big endian; any other order throws before a byte
                // is written.
                if (!order.equals(ByteOrder.BIG_ENDIAN)) {
                    // TODO: add support for signed little endian
                    throw new IllegalArgumentException(
                            "IntegerEncoder does not "
                                    + "support signed LittleEndian yet");
                }

                int bitPos = 0;
                int spaceCount = 0;

                // The field spans ceil((bitOffset + bitLength) / 8) bytes, and bitPos is the index
                // of its last byte, where bit 0 of the value goes. Example: byteOffset 2,
                // bitOffset 3 and bitLength 12 give spaceCount 2 and bitPos 3.
                spaceCount = BitUtils.bytesForBits(bitOffset, bitLength);

                bitPos = byteOffset + spaceCount - 1;

                // for 2's complement negative numbers result has to be
                // negated, add 1 and target bitfield masked
                boolean negative = value.signum() == -1;

                // One's complement of a negative value: negate, keep bitLength bits, then invert.
                // For -5 in 8 bits this gives 5, then 5, then not gives ...11111010, whose low
                // seven bits plus the sign bit form 0xFA.
                if (negative && (signMode == IntegerSignMode.SIGNED_ONE_COMPLEMENT)) {

                    value = value.negate();
                    value = BitUtils.maskOfBits(bitLength).and(value);
                    value = value.not();

                } else if (negative && 
                        (signMode
                                == IntegerSignMode.SIGNED_TWO_COMPLEMENT)) {

                    // Two's complement takes the same steps and then adds one. For -5 in 8 bits,
                    // not 5 is -6 and adding 1 gives -5, whose low bits 1111011 plus the sign bit
                    // form 0xFB.
                    value = value.negate();
                    value = BitUtils.maskOfBits(bitLength).and(value);
                    value = value.not();
                    value = value.add(BigInteger.valueOf(+1));
                }

                // work through bitfield one bit at a time

                int byteIdx;
                int highestBitIdx = bitLength - 1;
                ByteArray modArray = byteArray;

                // Set every bit except high bit according to value
                for (int i = 0; i < bitLength - 1; i++) {

                    // Bit i lands in byte bitPos - (i + bitOffset) / 8 at position (i + bitOffset)
                    // % 8, so low bits fill the last byte and higher bits move toward byteOffset.
                    // In the example above, bit 4 goes to byte 3 position 7 and bit 5 goes to byte
                    // 2 position 0.
                    byteIdx = bitPos - ((i + bitOffset) / 8);
                    if (value.testBit(i)) {
                        modArray = setBit(modArray, byteIdx,
                                (i + bitOffset) % 8);
                    } else {
                        // ORing 0x00 leaves the byte as it was, so a zero bit is never cleared and
                        // ones already in the field stay set.
                        modArray.orByte(byteIdx, 0x00);
                    }

                }
                // Set sign bit according to negative
                byteIdx = bitPos - ((highestBitIdx + bitOffset) / 8);
                // The top bit of the field comes only from the sign of the original value, not
                // from its bits, so for a non-negative value that position is left as it was.
                if (negative) {
                    setBit(modArray, byteIdx, (highestBitIdx + bitOffset) % 8);
                } else {
                    modArray.orByte(byteIdx, 0x00);
                }
                break;
            }

            // unsigned integer
            default:
                // Fields with no bit offset and a whole number of bytes go to the writers, which
                // overwrite full bytes. Every other layout is set bit by bit. A bitLength of 0
                // takes the writer path and writes nothing.
                if ((bitOffset == 0) && ((bitLength % 8) == 0)) {

                    switch (order) {
                    case LITTLE_ENDIAN:
                        writeLittleEndian(byteArray, byteOffset,
                                bitLength, value);
                        break;

                    default:
                        writeBigEndian(byteArray, byteOffset,
                                bitLength, value);
                        break;
                    }
                } else {
                    encodeBits(byteArray, byteOffset, bitOffset, bitLength,
                            value, order);
                }
                break;
            }
        } finally {
            PerfLog.stop("Encoding.IntEncode");

        }
        // Returns the caller's own container, which now holds the encoded field.
        return byteArray;
    }

    private static void encodeBits(final ByteArray byteArray,
            final int byteOffset, final int bitOffset, final int bitLength,
            final BigInteger value, final ByteOrder order) {

        switch (order) {
        case LITTLE_ENDIAN:
            
            int bitPos;
            for (int i = 0; i < bitLength; i++) {
                
                // Little endian counts bytes forward from byteOffset. With bitOffset 6 and
                // bitLength 4, bits 0 and 1 go to byte byteOffset at positions 6 and 7, and bits 2
                // and 3 go to byteOffset + 1 at positions 0 and 1.
                bitPos = (i + bitOffset) / 8;
                bitPos = bitPos + byteOffset;
                if (value.testBit(i)) {
                    setBit(byteArray, bitPos,
                            (i + bitOffset) % 8);
                } else {
                    byteArray.orByte(bitPos, 0x00);
                }
            }
            break;

        default:
            int spaceCount;
            // Any other order uses the same backward placement as the signed path, starting from
            // the last byte of the field.
            spaceCount = BitUtils.bytesForBits(bitOffset, bitLength);
            bitPos = byteOffset + spaceCount - 1;
            ByteArray modArray = byteArray;
            int byteIdx;
            for (int i = 0; i < bitLength; i++) {

                byteIdx = bitPos - ((i + bitOffset) / 8);
                if (value.testBit(i)) {
                    modArray = setBit(
                            modArray, byteIdx, (i + bitOffset) % 8);
                } else {
                    modArray.orByte(byteIdx, 0x00);
                }

            }
            break;
        }
    }

    /**
     * Writes bitLength / 8 whole bytes, most significant first. The fixed sizes read the value
     * through intValue, which keeps only its low 32 bits, so any higher bits are dropped.
     */
    private static void writeBigEndian(final ByteArray byteArray,
            final int byteOffset, final int bitLength, final BigInteger value) {

        switch (bitLength) {
        case 8:
            byteArray.setByte(byteOffset, value.intValue() & 0xFF);
            break;
        case 16:
            int value16 = value.intValue() & 0xFFFF;
            byteArray.setByte(byteOffset, (value16 >> 8) & 0xFF);
            byteArray.setByte(byteOffset + 1, value16 & 0xFF);
            break;
        case 24:
            int value24 = value.intValue() & 0xFFFFFF;
            byteArray.setByte(byteOffset, (value24 >> 16) & 0xFF);
            byteArray.setByte(byteOffset + 1, (value24 >> 8) & 0xFF);
            byteArray.setByte(byteOffset + 2, value24 & 0xFF);
            break;
        case 32:
            int value32 = value.intValue();
            byteArray.setByte(byteOffset, (value32 >> 24) & 0xFF);
            byteArray.setByte(byteOffset + 1, (value32 >> 16) & 0xFF);
            byteArray.setByte(byteOffset + 2, (value32 >> 8) & 0xFF);
            byteArray.setByte(byteOffset + 3, value32 & 0xFF);
            break;
        default:
            // encode bigendian, arbitrary length, bithOffset = 0
            for (int i = 0; i < bitLength / 8; i++) {
                byteArray.setByte(byteOffset + i,
                        (value.shiftRight(bitLength - 8 - (i * 8))).intValue()
                                & 0xFF);
            }
            break;
        }
    }

    /**
     * Mirrors writeBigEndian with the least significant byte at byteOffset. In the general case
     * byte i is the value shifted right by 8i.
     */
    private static void writeLittleEndian(final ByteArray data,
            final int byteOffset, final int bitLength, final BigInteger value) {

        switch (bitLength) {
        case 8:
            data.setByte(byteOffset, value.intValue() & 0xFF);
            break;
        case 16:
            int value16 = value.intValue() & 0xFFFF;
            data.setByte(byteOffset, value16 & 0xFF);
            data.setByte(byteOffset + 1, (value16 >> 8) & 0xFF);
            break;
        case 24:
            int value24 = value.intValue() & 0xFFFFFF;
            data.setByte(byteOffset, value24 & 0xFF);
            data.setByte(byteOffset + 1, (value24 >> 8) & 0xFF);
            data.setByte(byteOffset + 2, (value24 >> 16) & 0xFF);
            break;
        case 32:
            int value32 = value.intValue();
            data.setByte(byteOffset, value32 & 0xFF);
            data.setByte(byteOffset + 1, (value32 >> 8) & 0xFF);
            data.setByte(byteOffset + 2, (value32 >> 16) & 0xFF);
            data.setByte(byteOffset + 3, (value32 >> 24) & 0xFF);
            break;
        default:
            // encode littleendian, arbitrary length, bithOffset = 0
            for (int i = 0; i < bitLength / 8; i++) {
                data.setByte(byteOffset + i,
                        (value.shiftRight(i * 8)).intValue() & 0xFF);
            }
            break;
        }

    }

}
