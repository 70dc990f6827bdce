/*
 * Expands a compact response into its full layout, using a table chosen by the response's second
 * byte. Positions the table marks non-zero take the next response byte; zero positions get a zero
 * byte. Outgoing bytes pass through filter unchanged.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

public class ResponseExpander implements DataTransformer
{
    private int[][] tables;


    public ResponseExpander(int[][] shortTable)
    {
        this.tables = shortTable;
    }


    @Override
    public final EcuResponse transform(EcuResponse ecuResponse)
    {
        // The result always carries address ZERO, whatever address the input had.
        EcuResponse result = new EcuResponse(ByteValue.ZERO, new ByteArray());
        ByteArray expanded = new ByteArray();

        // Index 0 is written only when the first byte equals 97.
        if (ecuResponse.response.length > 0 && ecuResponse.response.getUnsignedByte(0) == 97)
        {
            expanded.setByte(0, ecuResponse.response.getUnsignedByte(0));
        }

        if (ecuResponse.response.length > 1)
        {
            expanded.setByte(1, ecuResponse.response.getUnsignedByte(1));
        }

        // A table is used only when its first entry is 97. Its third entry gives how many output
        // positions follow the two header bytes.
        if (this.tables[ecuResponse.response.getUnsignedByte(1)][0] == 97)
        {
            int[] table = this.tables[ecuResponse.response.getUnsignedByte(1)];
            int n = 2;

            // Copy a response byte where the table marks a position, otherwise insert a zero byte
            for (int i = 0, j = 2, k = 3; i < table[2]; ++i)
            {
                // Example: a table with first entry 97, third entry 3 and then 1,0,1 turns
                // 97,5,A,B into 97,5,A,0,B. If the input runs out at a marked position, k stops
                // advancing, so no further bytes are written.
                if (ecuResponse.response.length > n || table[k] == 0)
                {
                    if (table[k++] != 0)
                    {
                        expanded.setByte(j++, ecuResponse.response.getUnsignedByte(n++));
                    }
                    else
                    {
                        expanded.setByte(j++, 0);
                    }
                }
            }
        }

        result.response.appendRange(expanded, 0, 0, expanded.length);
        result.ecuAddress = ByteValue.ZERO;
        return result;
    }


    @Override
    public final ByteArray filter(ByteArray array)
    {
        return array;
    }
}
