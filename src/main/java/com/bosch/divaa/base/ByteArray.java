/*
 * Growable byte buffer in which bytes is the backing store and length counts the valid bytes at
 * its front, so capacity can exceed length. Writers call ensureCapacity first, which grows and
 * zero-fills, then raise length with Math.max, so overwriting earlier bytes never shortens the
 * content. Readers check indices against length rather than capacity, and toByteArray, toBytes,
 * slice and copy return only the valid range. Hex text goes in through the string constructor and
 * comes out through HexCodec.
 */
package com.bosch.divaa.base;

import unnamed.HexCodec;

public final class ByteArray
{
  private static final int BYTE_RANGE = 256;  
  private static final int BYTE_MAXVALUE = 255;
  
  private static final char HEX_DIGITS[] =
    {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
      'A', 'B', 'C', 'D', 'E', 'F'
    };
  
  /**
   * Lookup table indexed by character code, holding each hex digit's value in either case and -1
   * for every other character.
   */
  private static final int[] DIGIT_VALUES = new int[BYTE_RANGE];
  static
  {
    for (int i = 0; i < DIGIT_VALUES.length; ++i)
    {
      DIGIT_VALUES[i] = Character.digit(i, 16);
    }
  }
  
  /**
   * Count of valid bytes; bytes.length is only the capacity and may be larger.
   */
  public int length;
  public byte[] bytes;

  public ByteArray()
  {
    this(100);
  }
  
  public ByteArray(int i)
  {
    bytes  = new byte[i];
    length = 0;
  }
  
  /**
   * Parses pairs of hex digits with optional spaces or commas after each pair, e.g. "0A, ff" gives
   * 0x0A at i=0..1, skips ',' and ' ' to i=4, then 0xFF. A trailing unpaired digit is ignored
   * because the loop needs i+1 in range, and a separator before the first pair reaches
   * hexDigitValue and throws.
   */
  public ByteArray(final String str)
  {
    this(str.length() / 2);
    
    int i = 0;
    
    while (i + 1 < str.length())
    {
      final int value = hexDigitValue(str.charAt(i++)) << 4 | hexDigitValue(str.charAt(i++));
      
      appendByte(value);
      
      while (i < str.length() && (str.charAt(i) == ' ' || str.charAt(i) == ','))
      {
        ++i;
      }
    }
  }
  
  public ByteArray(final byte[] bytes)
  {
    this(bytes, 0, bytes.length);
  }
  
  public ByteArray(final byte[] bytes, int offset, int len)
  {
    // Capacity is len plus 5 spare bytes; length starts at 0 and writeBytes raises it to len.
    this.bytes = new byte[len + 5];
    writeBytes(bytes, offset, 0, len);
  }
  
  /**
   * Characters at or above 256 fall outside the table and throw like any other non-hex character.
   */
  private static int hexDigitValue(char digit)
  {
    if (digit < DIGIT_VALUES.length)
    {
      final int digitValue = DIGIT_VALUES[digit];
      
      if (digitValue >= 0)
      {
        return digitValue;
      }
    }
    
    throw new IllegalArgumentException("Expected a hex character 0..9,a..f,A..F but got '" + digit + "'");
  }
  
  /**
   * Copies len bytes from the source at offset into this buffer at pos; length only grows, so
   * writing inside the valid range keeps the bytes after it.
   */
  private ByteArray writeBytes(final byte[] bytes, final int offset, int pos, int len)
  {
    if ((offset + len) > bytes.length)
    {
      throw new ArrayIndexOutOfBoundsException((offset + len) + " array index is not in valid range 0.." + bytes.length);
    }

    ensureCapacity(pos + len);

    System.arraycopy(bytes, offset, this.bytes, pos, len);

    this.length = Math.max(this.length, pos + len);

    return this;
  }
  
  /**
   * A null array gives the text "null" instead of throwing.
   */
  public static String toHexString(byte[] bytes)
  {
    return bytes != null ? HexCodec.toHex(new ByteArray(bytes), true) : "null";
  }
  
  public final int getUnsignedByte(int pos)
  {
    if (pos < 0 || pos >= length)
      throw new ArrayIndexOutOfBoundsException(pos + " array index is not in valid range 0.." + (length - 1));

    return (bytes[pos] & BYTE_MAXVALUE);
  }

  public final byte getByte(int pos)
  {
    if (pos < 0 || pos >= length)
      throw new ArrayIndexOutOfBoundsException(pos + " array index is not in valid range 0.." + (length - 1));

    return bytes[pos];
  }
  
  /**
   * Zeroes the whole capacity, not just the valid range, and keeps the array.
   */
  public final ByteArray clear()
  {
    length = 0;

    for (int i = 0; i < bytes.length; ++i)
    {
      bytes[i] = (byte) 0;
    }
    
    return this;
  }

  /**
   * Writing past length leaves zeros in the gap, e.g. length 2 and setByte(5, x) gives length 6
   * with bytes 2..4 zeroed by ensureCapacity.
   */
  public final ByteArray setByte(int pos, int b)
  {
    ensureCapacity(pos + 1);

    bytes[pos] = (byte) (b & 255);

    length = Math.max(length, pos + 1);

    return this;
  }
  
  public final ByteArray append(ByteArray ba)
  {
    ensureCapacity(ba.length + length);
    
    System.arraycopy(ba.bytes, 0, bytes, length, ba.length);

    length += ba.length;

    return this;
  }

  /**
   * The parameter length shadows the field and is the write position in this buffer; the range is
   * checked against the valid bytes of ba.
   */
  public final ByteArray appendRange(ByteArray ba, int index, int length, int count)
  {
    if ((index + count) > ba.length)
    {
      throw new ArrayIndexOutOfBoundsException((index + count) + " array index is not in valid range 0.." + ba.length);
    }

    writeBytes(ba.bytes, index, length, count);

    return this;
  }

  public final ByteArray append(byte[] bytes)
  {
    ensureCapacity(bytes.length + length);

    System.arraycopy(bytes, 0, this.bytes, length, bytes.length);

    length += bytes.length;

    return this;
  }
  
  public final ByteArray copy()
  {
    return new ByteArray(toByteArray());
  }
  
  public final ByteArray appendByte(int b)
  {
    ensureCapacity(length + 1);

    bytes[length] = (byte) (b & 255);

    ++length; 
   
    return this;
  }
  
  /**
   * The compound assignment narrows the result to a byte, so only the low 8 bits of b take effect.
   */
  public final ByteArray orByte(int pos, int b)
  {
    ensureCapacity(pos + 1);

    bytes[pos] |= b;

    length = Math.max(length, pos + 1);

    return this;
  }
  
  /**
   * Always inserts at index 2, shifting bytes 2..length-1 up by one; with fewer than two bytes the
   * gap is zero-filled and length becomes 3, e.g. [AA] becomes [AA, 00, value].
   */
  public final ByteArray insertByte(int value)
  {
    ensureCapacity(Math.max(length, 2) + 1);

    if (2 > length)
    {
      bytes[2] = (byte) (value & 255);
      length = 3;
    }
    else
    {
      System.arraycopy(bytes, 2, bytes, 3, length - 2);
      bytes[2] = (byte) (value & 255);
      ++length;
    }
    
    return this;
  }
  
  /**
   * Bit numbers above 7 move to lower indices, e.g. getBit(5, 10) tests bit 2 of byte 4; the index
   * is range-checked only after this shift.
   */
  public final boolean getBit(int pos, int bit)
  {
    int b = bit;
    
    // bits beyond the first byte are counted towards lower indices
    while (b > 7)
    {
      --pos;
      b -= 8;
    }
    
    if (pos < 0 || pos >= length)
    {
      throw new ArrayIndexOutOfBoundsException("Given array index " + pos + " is >= our size " + length);
    }
    
    return (bytes[pos] & (1 << b) & 255) > 0;
  }
  
  public final byte[] toByteArray()
  {
    byte[] retValue = new byte[length];
    
    System.arraycopy(bytes, 0, retValue, 0, length);
    
    return retValue;
  }

  public final ByteArray deleteByte(int pos)
  {
    removeRange(pos, 1);
    return this;
  }
  
  public final ByteArray slice(int start, int count)
  {
    return new ByteArray(toBytes(start, count));
  }
  
  /**
   * When the removed range reaches the end, nothing needs moving and only length shrinks.
   */
  public final ByteArray removeRange(int start, int count)
  {
    if (start + count < length)
    {
      System.arraycopy(bytes, start + count, bytes, start, length - start - count);
    }

    length -= count;

    return this;
  }
  
  /**
   * Ensures index pos is writable by keeping capacity above pos; growth adds max(100, 10% of pos),
   * e.g. pos 2000 gives 2200. Only the valid bytes are copied, then indices length..pos are zeroed
   * so gaps read as zero.
   */
  public final void ensureCapacity(int pos)
  {
    if (bytes == null)
      bytes = new byte[pos];
    else
    {
      if (bytes.length <= pos)
      {
        byte[] newArray = new byte[pos + Math.max(100, (pos * 10) / 100)];

        System.arraycopy(bytes, 0, newArray, 0, length);

        bytes = newArray;
      }

      if (pos >= length)
      {
        for (int i = length; i <= pos; ++i)
        {
          bytes[i] = 0;
        }
      }
    }
  }

  /**
   * Only length and the first length bytes are compared; spare capacity and stale bytes beyond
   * length do not matter.
   */
  @Override
  public final boolean equals(final Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    
    if (obj == null || getClass() != obj.getClass())
    {
      return false;
    } 
    else
    {
      final ByteArray other = (ByteArray) obj;

      if (length != other.length)
      {
        return false;
      }
      
      if (bytes != null)
      {
        for (int i = 0; i < length; ++i)
        {
          if (i >= bytes.length || i >= other.bytes.length || bytes[i] != other.bytes[i] )
          {
            return false;
          }
        }
      }
    }

    return true;
  }
  
  /**
   * Throws when the range extends past the valid bytes, using pos as the reported index.
   */
  public final byte[] toBytes(int pos, int length)
  {
    if (pos < 0)
    {
      throw new IllegalArgumentException("Position must not be negative");
    }
    
    if (length < 0)
    {
      throw new IllegalArgumentException("Length must not be negative");
    }
    
    if ((pos + length) > this.length)
    {
      throw new ArrayIndexOutOfBoundsException(pos);
    }

    byte[] extract = new byte[length];
    
    System.arraycopy(bytes, pos, extract, 0, length);

    return extract;
  }
  
  /**
   * Mixes only the valid bytes, each reduced modulo 33 with its sign kept, then the length, so
   * equal buffers hash alike whatever their capacity.
   */
  @Override
  public final int hashCode()
  {
    int result = 1;

    if (bytes != null)
    {
      for(int i = 0; i < length; ++i)
      {
        result = 31 * result + (bytes[i] % 33);
      }
    }
    
    return 31 * result + length;
  }
  
  @Override
  public final String toString()
  {
    return HexCodec.toHex(this, true);
  }
}
