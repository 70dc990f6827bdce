/*
 * Formats a DTC number as OBD code, decimal or hexadecimal text, picking the format by an exact,
 * case-sensitive match on the enum names.
 */
package unnamed;

import java.math.BigInteger;

public final class DtcValueFormatter
{
    public static enum DtcFormat
    {
        OBD, HEX, DEC;
    }

    public static String format(String format, BigInteger value) throws DtcTableException
    {
        // Only the empty string counts as missing; a null format passes this test and then fails
        // as an unknown format.
        boolean valid = !"".equals(format);
        DtcFormat type;
        String result;

        if (valid)
        {
            if (DtcFormat.OBD.name().equals(format))
            {
                type = DtcFormat.OBD;
            }
            else if (DtcFormat.HEX.name().equals(format))
            {
                type = DtcFormat.HEX;
            }
            else if (DtcFormat.DEC.name().equals(format))
            {
                type = DtcFormat.DEC;
            }
            else
            {
                throw new DtcTableException("No Proper format defined for Comparison with Table field in DTC table");
            }
        }
        else
        {
            throw new DtcTableException("No Value defined for Comparison with Table field in DTC table");
        }

        switch (type)
        {
        case OBD:
            // The OBD branch passes only intValue on, and the encoder reads just its low 16 bits.
            result = DtcCodeEncoder.encode(value.intValue());
            break;
        case DEC:
            result = value.toString(10);
            break;
        default:
            // Hex output is upper case and left-padded to four digits, so 255 gives "00FF"; longer
            // values keep every digit.
            result = value.toString(16).toUpperCase();

            while (result.length() < 4) result = "0" + result;

            break;
        }

        return result;
    }
}
