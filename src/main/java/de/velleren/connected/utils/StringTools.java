package de.velleren.connected.utils;

import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;

import java.text.NumberFormat;
import java.text.ParseException;

import timber.log.Timber;

/**
 * Utility class, which helps to build string-representation of different values in different formatting and units
 */
public class StringTools
{

    /**
     * Parses the string as double without locale formatting, returns 0 if parsing fails
     *
     * @param val - string to unformat
     * @return - {@link Double} type value from string
     */
    public static double parseUnformatted( final String val )
    {
        // Any failure, including null or non-numeric text, gives 0. A dot is read as the decimal
        // separator in every locale, so "12.5" gives 12.5 and "12,5" gives 0.
        double result = 0;
        try
        {
            result = Double.parseDouble( val );
        }
        catch ( final Exception e )
        {
        }
        return result;
    }

    /**
     * It simply converts {@link Double} into it's string representation basing on used locale.
     *
     * @param val - value to convert
     * @return - converted value
     */
    public static String format( final double val )
    {
        // Uses the default locale, e.g. 1234.5 gives "1,234.5" in English and "1.234,5" in German.
        return NumberFormat.getInstance().format( val );
    }

    /**
     * It simply converts {@link Double} into it's string representation basing on used locale, but user may specify the maximum and the
     * minimum of fraction digits.
     *
     * @param val                 - value to convert
     * @param maxAndMinDigitCount - maximum and minimum of fraction digits
     * @return - converted value
     */
    public static String format( final double val, final int maxAndMinDigitCount )
    {
        final NumberFormat instance = NumberFormat.getInstance();
        // Max and min are equal, so the digit count is fixed: in English, 2.5 with 2 gives "2.50"
        // and 2.456 with 2 gives "2.46".
        instance.setMaximumFractionDigits( maxAndMinDigitCount );
        instance.setMinimumFractionDigits( maxAndMinDigitCount );
        return instance.format( val );
    }

    /**
     * Unformats value for this locale
     *
     * @param val - value to unformat
     * @return - value
     */
    public static Number unformat( final String val )
    {
        Number result = null;
        try
        {
            // Parsing stops at the first character it cannot read, so trailing unit text is
            // ignored, e.g. "12.5 km" gives 12.5 in English. Only text with no leading number
            // throws.
            result = NumberFormat.getInstance().parse( val );
        }
        catch ( final ParseException e )
        {
            Timber.d("StringTools. Incorrect string was provided: \"" + val + "\"");
        }
        // Falls back to a parsed zero, so the unformatTo methods can call doubleValue() and
        // similar without a null check.
        if ( result == null )
        {
            try
            {
                result = NumberFormat.getInstance().parse( "0" );
            }
            catch ( final ParseException e )
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Unformats value for this locale taking out of the string handled value
     *
     * @param val - value to unformat
     * @return - unformatted value
     */
    public static double unformatToDouble( final String val )
    {
        return unformat( val ).doubleValue();
    }

    /**
     * Unformats value for this locale taking out of the string handled value
     *
     * @param val - value to unformat
     * @return - unformatted value
     */
    public static float unformatToFloat( final String val )
    {
        return unformat( val ).floatValue();
    }

    /**
     * Unformats value for this locale taking out of the string handled value
     *
     * @param val - value to unformat
     * @return - unformatted value
     */
    public static int unformatToInt( final String val )
    {
        // intValue truncates toward zero, e.g. "3.7" gives 3 and "-3.7" gives -3 in English.
        return unformat( val ).intValue();
    }

    /**
     * It makes {@link String}, which represents value and measure type to show to user as the details of the value
     *
     * @param value - value quantitative characteristic, to show to user
     * @param type  - value measure units to show for user and help properly read statistics
     * @return - complete string representation of value and units
     */
    public static String buildWithUnit( final double value, final Unit type )
    {
        return buildWithUnit( value, type, Format.DEFAULT );
    }

    /**
     * It makes {@link String}, which represents value and measure type to show to user as the details of the value
     *
     * @param value - value quantitative characteristic, to show to user
     * @param type  - value measure units to show for user and help properly read statistics
     * @param roundFormat - round format
     * @return - complete string representation of value and units
     */
    public static String buildWithUnit( final double value, final Unit type, final Format roundFormat )
    {
        final StringBuilder builder = new StringBuilder();
        // Exactly one space separates the unit from the value, on the side the unit asks for.
        // splitToGetValue depends on that single space when it reads the value back.
        if ( type.isUnitStringOnTheLeft() )
        {
            return builder.append( type.toString() ).append( " " )
                    .append( build( value, roundFormat ) )
                    .toString();
        }
        else
        {
            return builder.append( build( value, roundFormat ) ).append( " " )
                    .append( type.toString() )
                    .toString();
        }
    }

    /**
     * It takes the value out of a {@link String} which may contain the unit string and converts it to double
     *
     * @param val -  {@link String} value to return in {@link Double} type
     * @param type - source unit type
     * @return - converted {@link Double} value
     */
    public static double getDouble( final String val, final Unit type )
    {
        // val must not be null, because the zero check calls equals on it before any trimming.
        return checkStringForZeroValue( val ) ? 0 :
                unformatToDouble( splitToGetValue( val.trim(), type ) );
    }

    /**
     * It takes the value out of a {@link String} which may contain the unit string and converts it to float
     *
     * @param val -  {@link String} value to return in {@link Float} type
     * @param type - source unit type
     * @return - converted {@link Float} value
     */
    public static float getFloat( final String val, final Unit type )
    {
        return checkStringForZeroValue( val ) ? 0 :
                unformatToFloat( splitToGetValue( val.trim(), type ) );
    }

    /**
     * It takes the value out of a {@link String} which may contain the unit string and converts it to integer
     *
     * @param val -  {@link String} value to return in {@link Integer} type
     * @param type - source unit type
     * @return - converted {@link Integer} value
     */
    public static int getInt( final String val, final Unit type )
    {
        return checkStringForZeroValue( val ) ? 0 :
                unformatToInt( splitToGetValue( val.trim(), type ) );
    }

    /**
     * It converts {@link String} to double
     *
     * @param val - {@link String} value to return in {@link Double} type
     * @return - converted {@link Double} value
     */
    public static double getDouble( final String val )
    {
        return checkStringForZeroValue( val ) ? 0 : getDouble( val, Unit.UNSPECIFIED );
    }

    /**
     * It converts {@link String} to float
     *
     * @param val - {@link String} value to return in {@link Float} type
     * @return - converted {@link Float} value
     */
    public static float getFloat( final String val )
    {
        return checkStringForZeroValue( val ) ? 0 : getFloat( val, Unit.UNSPECIFIED );
    }

    /**
     * It converts {@link String} to integer
     *
     * @param val - {@link String} value to return in {@link Integer} type
     * @return - converted {@link Integer} value
     */
    public static int getInt( final String val )
    {
        return checkStringForZeroValue( val ) ? 0 : getInt( val, Unit.UNSPECIFIED );
    }

    /**
     * Takes the value out of the string and converts it back from the displayed units
     *
     * @param val  - {@link String} value to return in {@link Double} type
     * @param type - units of measurement of the value
     * @return - converted {@link Double} value
     */
    public static double getDoubleCheck( final String val, final Unit type )
    {
        // Parses the displayed text and then applies type.reverseCheckValue. The build side
        // applies type.checkValue, so text made by buildCheck or buildCheckWithUnit is read back
        // through the matching pair.
        return checkStringForZeroValue( val ) ? 0 : type.reverseCheckValue( getDouble( val, type ) );
    }

    /**
     * Builds string representation of value in string and adds units of measurement
     *
     * @param val  - value to convert to string
     * @param type - units of measurement to make string representation looks lika '10,5 mph'
     * @return - converted double value in representative for user formatted string
     */
    public static String buildCheckWithUnit( final double val, final Unit type )
    {
        return buildWithUnit( type.checkValue( val ), type, Format.DEFAULT );
    }

    /**
     * Builds string representation of value in string and adds units of measurement
     * @param val double value to convert into String
     * @param type type of measurement
     * @param round round precision
     * @return representation of value in String
     */
    public static String buildCheckWithUnit( final double val, final Unit type, final Format round )
    {
        return buildWithUnit( type.checkValue( val ), type, round );
    }

    /**
     * Builds string representation of value in string
     *
     * @param val  - value to convert to string
     * @param type - units of measurement to make string representation looks like '10,5 mph'
     * @return - converted double value in representative for user formatted string
     */
    public static String buildCheck( final double val, final Unit type )
    {
        return buildCheck( val, type, Format.DEFAULT );
    }

    /**
     * Builds string representation of value in string
     *
     * @param val  - value to convert to string
     * @param type - units of measurement to make string representation looks like '10,5 mph'
     * @return - converted double value in representative for user formatted string
     */
    public static String buildCheck( final double val, final Unit type, Format roundFormat )
    {
        return build( type.checkValue( val ), roundFormat );
    }

    /**
     * Splits on single spaces. With the unit on the left the second token is taken, e.g. "X 12"
     * gives "12", and a lone token is used as it is. Otherwise the first token is taken, e.g. "12
     * km" gives "12".
     */
    private static String splitToGetValue( final String val, final Unit fromType )
    {
        if ( fromType.isUnitStringOnTheLeft() )
        {
            return ( val.split( " " ).length > 1 ) ? val.split( " " )[1] : val.split( " " )[0];
        }
        else
        {
            return val.split( " " )[0];
        }
    }

    public static String build( final double val, Format roundFormat )
    {
        return roundFormat.useFormat( val );
    }

    /**
     * Builds string value of double value using default format
     *
     * @param val - value to convert to string
     * @return - converted string double value
     */
    public static String build( final double val )
    {
        return build( val, Format.DEFAULT );
    }

    /**
     * Checks the string for values which can't be converted to a number.
     *
     * @param val - string to check from incorrect values
     * @return - true - incorrect string was provided, false - the string can be converted
     */
    private static boolean checkStringForZeroValue( final String val )
    {
        // Only these exact strings match. Other blank text, such as two spaces, passes this check
        // and later becomes 0 through the fallback in unformat.
        if ( val.equals( "" ) || val.equals( "." ) || val.equals( " " ) ||
                val.equals(",") )
        {
            Timber.d("StringTools. Incorrect string was provided: \"" + val + "\"");
            return true;
        }
        return false;
    }

}
