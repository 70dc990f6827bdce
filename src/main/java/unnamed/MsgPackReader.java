/*
 * Decodes MessagePack values in sequence from one byte array. The single cursor pos is shared by
 * every read: each public read first checks for a nil byte, then consumes a type byte and its
 * payload, so calls must come in the same order the values were written. Reading past the array
 * gives EOFException. readArrayLength and readMapLength return only a count, and the caller then
 * reads that many elements (or key/value pairs) with further calls.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;

/**
 * Reads MessagePack values one after another from a byte buffer. A nil value reads as null;
 * integers of every width, floats, strings (UTF-8), binaries and the headers of arrays and maps
 * are supported.
 */
public class MsgPackReader {

    private final byte[] buffer;
    /**
     * Index of the next unread byte; it only moves forward.
     */
    private int pos;

    public MsgPackReader(byte[] buffer) {
        this.buffer = buffer;
        this.pos = 0;
    }

    private int next() throws IOException {
        if (pos >= buffer.length) {
            throw new EOFException("End of MessagePack data at " + pos);
        }
        // Masking gives the byte as 0..255, so type ranges such as 0xE0 and above compare as
        // unsigned.
        return buffer[pos++] & 0xFF;
    }

    /**
     * Builds a big-endian unsigned value: for 0x01 0x02 the result is (0x01 << 8) | 0x02 = 258.
     * With 8 bytes the top bit lands in the long's sign bit, which callers handle themselves.
     */
    private long readUnsigned(int bytes) throws IOException {
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            value = (value << 8) | next();
        }
        return value;
    }

    private byte[] take(int length) throws IOException {
        // A 32-bit length of 2^31 or more turns negative in the (int) cast (0xDB FF FF FF FF gives
        // -1), so the negative check rejects it before any array is allocated.
        if (length < 0 || pos + length > buffer.length) {
            throw new EOFException("MessagePack value of " + length + " bytes runs past the data");
        }
        byte[] out = new byte[length];
        System.arraycopy(buffer, pos, out, 0, length);
        pos += length;
        return out;
    }

    private boolean nil() throws IOException {
        // Looks at the byte without consuming it unless it is nil (0xC0), so a non-nil value stays
        // in place for the type-specific read that follows.
        if (pos < buffer.length && (buffer[pos] & 0xFF) == 0xC0) {
            pos++;
            return true;
        }
        return false;
    }

    private IOException unexpected(int type, String what) {
        // pos - 1 points back at the type byte that next() has already consumed.
        return new IOException(String.format("MessagePack type 0x%02X at %d is not %s", type, pos - 1, what));
    }

    /** An integer of any width; uint64 values above Long.MAX_VALUE come back as BigInteger. */
    private Number readNumber() throws IOException {
        int type = next();
        // Positive fixint: the type byte is the value itself, 0..127.
        if (type <= 0x7F) {
            return Long.valueOf(type);
        }
        if (type >= 0xE0) {
            // Negative fixint: casting to byte sign-extends, so 0xFF gives -1 and 0xE0 gives -32.
            return Long.valueOf((byte) type);
        }
        switch (type) {
        case 0xCC:
            return Long.valueOf(readUnsigned(1));
        case 0xCD:
            return Long.valueOf(readUnsigned(2));
        case 0xCE:
            return Long.valueOf(readUnsigned(4));
        case 0xCF: {
            long value = readUnsigned(8);
            // A uint64 with its top bit set reads as a negative long. Its 8 bytes are turned into
            // a positive BigInteger (signum 1), so FF FF FF FF FF FF FF FF gives
            // 18446744073709551615.
            return value >= 0 ? (Number) Long.valueOf(value) : new BigInteger(1, java.nio.ByteBuffer.allocate(8).putLong(value).array());
        }
        case 0xD0:
            // The signed forms narrow the unsigned bits through a cast, so 0xD0 0x80 gives -128.
            return Long.valueOf((byte) readUnsigned(1));
        case 0xD1:
            return Long.valueOf((short) readUnsigned(2));
        case 0xD2:
            return Long.valueOf((int) readUnsigned(4));
        case 0xD3:
            return Long.valueOf(readUnsigned(8));
        default:
            throw unexpected(type, "an integer");
        }
    }

    public Integer readInteger() throws IOException {
        if (nil()) {
            return null;
        }
        return Integer.valueOf(readNumber().intValue());
    }

    public Long readLong() throws IOException {
        if (nil()) {
            return null;
        }
        return Long.valueOf(readNumber().longValue());
    }

    public BigInteger readBigInteger() throws IOException {
        if (nil()) {
            return null;
        }
        // The type byte is only peeked here, because readBytes, readString and readNumber each
        // consume it themselves.
        int type = buffer[pos] & 0xFF;
        if (type == 0xC4 || type == 0xC5 || type == 0xC6) {
            // A binary is read as a big-endian two's-complement number.
            return new BigInteger(readBytes());
        }
        if ((type >= 0xA0 && type <= 0xBF) || type == 0xD9 || type == 0xDA || type == 0xDB) {
            // A string is parsed as decimal text, and BigInteger throws NumberFormatException for
            // anything else.
            return new BigInteger(readString());
        }
        Number number = readNumber();
        return number instanceof BigInteger ? (BigInteger) number : BigInteger.valueOf(number.longValue());
    }

    public Boolean readBoolean() throws IOException {
        if (nil()) {
            return null;
        }
        int type = next();
        if (type == 0xC2) {
            return Boolean.FALSE;
        }
        if (type == 0xC3) {
            return Boolean.TRUE;
        }
        throw unexpected(type, "a boolean");
    }

    public Double readDouble() throws IOException {
        if (nil()) {
            return null;
        }
        // Float types are consumed here. Any other type falls through to readNumber, which reads
        // the type byte itself, so integers widen to double.
        int type = buffer[pos] & 0xFF;
        if (type == 0xCA) {
            pos++;
            // float32 bits are rebuilt as a float and then widened to Double.
            return Double.valueOf(Float.intBitsToFloat((int) readUnsigned(4)));
        }
        if (type == 0xCB) {
            pos++;
            return Double.valueOf(Double.longBitsToDouble(readUnsigned(8)));
        }
        return Double.valueOf(readNumber().doubleValue());
    }

    public String readString() throws IOException {
        if (nil()) {
            return null;
        }
        int type = next();
        int length;
        // fixstr keeps its length in the low five bits, so 0xA5 is followed by five bytes of
        // UTF-8.
        if (type >= 0xA0 && type <= 0xBF) {
            length = type & 0x1F;
        } else if (type == 0xD9) {
            length = (int) readUnsigned(1);
        } else if (type == 0xDA) {
            length = (int) readUnsigned(2);
        } else if (type == 0xDB) {
            length = (int) readUnsigned(4);
        } else if (type == 0xC4 || type == 0xC5 || type == 0xC6) {
            // Binary headers (bin8/16/32) are accepted as strings too, and their bytes are decoded
            // as UTF-8.
            length = (int) readUnsigned(type == 0xC4 ? 1 : type == 0xC5 ? 2 : 4);
        } else {
            throw unexpected(type, "a string");
        }
        return new String(take(length), "UTF-8");
    }

    public byte[] readBytes() throws IOException {
        if (nil()) {
            return null;
        }
        int type = next();
        int length;
        if (type == 0xC4) {
            length = (int) readUnsigned(1);
        } else if (type == 0xC5) {
            length = (int) readUnsigned(2);
        } else if (type == 0xC6) {
            length = (int) readUnsigned(4);
        } else if (type >= 0xA0 && type <= 0xBF) {
            length = type & 0x1F;
        } else if (type == 0xD9 || type == 0xDA || type == 0xDB) {
            length = (int) readUnsigned(type == 0xD9 ? 1 : type == 0xDA ? 2 : 4);
        } else {
            throw unexpected(type, "a binary");
        }
        return take(length);
    }

    /** The number of elements of the array that follows, or null for nil. */
    public Integer readArrayLength() throws IOException {
        if (nil()) {
            return null;
        }
        int type = next();
        // fixarray keeps its count in the low four bits, so 0x93 announces three elements.
        if (type >= 0x90 && type <= 0x9F) {
            return Integer.valueOf(type & 0x0F);
        }
        if (type == 0xDC) {
            return Integer.valueOf((int) readUnsigned(2));
        }
        if (type == 0xDD) {
            return Integer.valueOf((int) readUnsigned(4));
        }
        throw unexpected(type, "an array");
    }

    /** The number of key/value pairs of the map that follows, or null for nil. */
    public Integer readMapLength() throws IOException {
        if (nil()) {
            return null;
        }
        int type = next();
        // fixmap holds up to 15 pairs. Each pair is two further values, key then value.
        if (type >= 0x80 && type <= 0x8F) {
            return Integer.valueOf(type & 0x0F);
        }
        if (type == 0xDE) {
            return Integer.valueOf((int) readUnsigned(2));
        }
        if (type == 0xDF) {
            return Integer.valueOf((int) readUnsigned(4));
        }
        throw unexpected(type, "a map");
    }
}
