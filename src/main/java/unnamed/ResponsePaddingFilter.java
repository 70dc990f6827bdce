/*
 * Adjusts outgoing request bytes so the part after a three-byte header has the length a table
 * expects; responses pass through transform unchanged. The table is chosen by the second byte and
 * applies only when its first entry is 112.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

public class ResponsePaddingFilter implements DataTransformer
{
    private int[][] tables;


    public ResponsePaddingFilter(int[][] shortTable)
    {
        this.tables = shortTable;
    }


    @Override
    public final EcuResponse transform(EcuResponse ecuResponse)
    {
        return ecuResponse;
    }


    @Override
    public final ByteArray filter(ByteArray array)
    {
        ByteArray filtered = new ByteArray();

        // Byte 0 is kept only when it equals 48; bytes 1 and 2 are copied whenever present.
        if (array.length > 0 && array.getUnsignedByte(0) == 48)
        {
            filtered.setByte(0, 48);
        }

        if (array.length > 1)
        {
            filtered.setByte(1, array.getUnsignedByte(1));
        }

        if (array.length > 2)
        {
            filtered.setByte(2, array.getUnsignedByte(2));
        }

        // The expected length counts the non-zero entries among the table[2] entries that start at
        // index 3.
        if (array.length > 3 && this.tables[array.getUnsignedByte(1)][0] == 112)
        {
            int[] table = this.tables[array.getUnsignedByte(1)];
            int count = table[2];
            int length = 0;

            for (int i = 0; i < count; ++i)
            {
                if (table[i + 3] != 0)
                {
                    ++length;
                }
            }

            // Pad with zeros or keep only the trailing bytes so the payload matches the table
            int payloadLength = array.length - 3;
            if (payloadLength == length)
            {
                filtered.appendRange(array, 3, 3, array.length - 3);
            }
            else if (payloadLength < length)
            {
                // Example: payload 10 with an expected length of 3 becomes 10,0,0.
                filtered.appendRange(array, 3, 3, array.length - 3);

                for (int i = 0; i < length - payloadLength; ++i)
                {
                    filtered.appendByte(0);
                }
            }
            else
            {
                // Example: payload 10,20,30 with an expected length of 2 keeps 20,30.
                filtered.appendRange(array, payloadLength - length + 3, 3, length);
            }
        }

        return filtered;
    }
}
