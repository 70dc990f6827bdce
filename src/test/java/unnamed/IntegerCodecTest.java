/*
 * Exercises the engine's bit-field codecs on small byte arrays. BigIntegerDecoder reads a field
 * from a start byte, a bit position, a bit length and a byte order, with or without a sign mode.
 * IntegerEncoder writes a field with the same addressing, and the round trip must return the
 * value. DtcCodeEncoder turns a 16-bit code into a letter followed by four digits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.bosch.divaa.base.ByteArray;

import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Value decoding of the engine's parameter codecs: integer fields in either byte order and sign
 * mode, and the DTC code text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IntegerCodecTest {

    @Test
    public void decodesSixteenBitFieldsInBothByteOrders() {
        ByteArray data = new ByteArray(new byte[] { 0x12, 0x34 });
        // Bytes 0x12 0x34 read big-endian give 0x1234 and little-endian give 0x3412.
        assertEquals(0x1234, BigIntegerDecoder.decode(data, 0, 0, 16, ByteOrder.BIG_ENDIAN).intValue());
        assertEquals(0x3412, BigIntegerDecoder.decode(data, 0, 0, 16, ByteOrder.LITTLE_ENDIAN).intValue());
    }

    @Test
    public void decodesSignedFields() {
        ByteArray data = new ByteArray(new byte[] { (byte) 0xFF, (byte) 0x80, (byte) 0xFE });
        // 0xFF read in two's complement is -1.
        assertEquals(-1, BigIntegerDecoder.decodeWithSign(data, 0, 0, 8, ByteOrder.BIG_ENDIAN,
                IntegerSignMode.SIGNED_TWO_COMPLEMENT).intValue());
        // Start byte 1 selects 0x80, which is -128 in two's complement.
        assertEquals(-128, BigIntegerDecoder.decodeWithSign(data, 1, 0, 8, ByteOrder.BIG_ENDIAN,
                IntegerSignMode.SIGNED_TWO_COMPLEMENT).intValue());
        // 0xFE in one's complement is the inverse of 1, so -1.
        assertEquals(-1, BigIntegerDecoder.decodeWithSign(data, 2, 0, 8, ByteOrder.BIG_ENDIAN,
                IntegerSignMode.SIGNED_ONE_COMPLEMENT).intValue());
        // Without a sign mode the same 0xFF byte reads as 255.
        assertEquals(0xFF, BigIntegerDecoder.decode(data, 0, 0, 8, ByteOrder.BIG_ENDIAN).intValue());
    }

    @Test
    public void encodedFieldDecodesToTheSameValue() {
        ByteArray data = new ByteArray(new byte[3]);
        // Writes -2 as a 12-bit two's complement field starting at bit 4; decoding the same field
        // must give -2 again.
        IntegerEncoder.encode(data, 0, 4, 12, BigInteger.valueOf(-2), ByteOrder.BIG_ENDIAN,
                IntegerSignMode.SIGNED_TWO_COMPLEMENT);
        assertEquals(-2, BigIntegerDecoder.decodeWithSign(data, 0, 4, 12, ByteOrder.BIG_ENDIAN,
                IntegerSignMode.SIGNED_TWO_COMPLEMENT).intValue());
    }

    @Test
    public void dtcCodesTakeTheirLetterFromTheTopBits() {
        // The top two bits choose the letter (00 P, 01 C, 10 B, 11 U) and the remaining bits print
        // as four hex digits, so 0x4123 gives C0123 and 0x9234 gives B1234.
        assertEquals("P0301", DtcCodeEncoder.encode(0x0301));
        assertEquals("C0123", DtcCodeEncoder.encode(0x4123));
        assertEquals("B1234", DtcCodeEncoder.encode(0x9234));
        assertEquals("U0100", DtcCodeEncoder.encode(0xC100));
    }
}
