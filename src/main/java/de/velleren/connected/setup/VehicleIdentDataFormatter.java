/*
 * Turns raw identification values into display strings for the vehicle ident screens. It covers a
 * case-insensitive sort of options, reordering of dashed values and handling of null or
 * "Infinity", power converted from kilowatts to horsepower, an engine prefix and digit-first
 * series splitting for BMW. Missing values become "U/K" or a string resource, and the instance
 * methods read those resources through the stored Context. The public static popularVehicleBrands
 * array is shared mutable state: VehicleIdentManualBrandActivity overwrites its entries while it
 * sorts brands, then replaces the array with a fresh copy.
 */
package de.velleren.connected.setup;

import android.content.Context;

import de.velleren.connected.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Utility class for formatting of car data result.
 */
public class VehicleIdentDataFormatter
{
    /**
     * Only the instance methods use this, for getString; the static methods never touch it.
     */
    private Context context;

    public VehicleIdentDataFormatter(Context context)
    {
        this.context = context;
    }

    /**
     * Popular car brands
     */
    public static String[] popularVehicleBrands = {"AUDI", "BMW", "MERCEDES", "OPEL", "VOLKSWAGEN"};

    /**
     * BMW car series
     */
    public static List<Integer> bmwSeries = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9));

    /**
     * A copy of the options sorted by their value, case-insensitively; options without a value
     * come last. The list passed in stays as it is.
     */
    public static ArrayList<VehicleData> formatAlphabetically(List<VehicleData> vehicleData)
    {
        // Sorting a copy leaves the caller's list order unchanged. Collections.sort is stable, so
        // options with equal values keep their relative order.
        ArrayList<VehicleData> sorted = new ArrayList<>(vehicleData);
        Collections.sort(sorted, new Comparator<VehicleData>()
        {
            @Override
            public int compare(VehicleData first, VehicleData second)
            {
                if (first.getValue() == null || second.getValue() == null)
                {
                    // Reached only when at least one value is null. Two nulls tie. A null first
                    // returns 1 and sorts after the other. A non-null first with a null second
                    // returns -1 and sorts ahead.
                    return first.getValue() == null ? (second.getValue() == null ? 0 : 1) : -1;
                }
                return first.getValue().compareToIgnoreCase(second.getValue());
            }
        });
        return sorted;
    }

    /**
     * Steps run in a fixed order. First the part after the first dash is padded, then a dashed
     * value is turned into "second/first" order when shouldDate is set, and finally null or the
     * exact text "Infinity" is replaced. Any other value is returned trimmed.
     */
    public String checkIfValueIsInfinityOrNull(String provideValue, boolean shouldDate, boolean infinityReplacement, boolean leadingZero)
    {
        String value = checkLeadingZero(leadingZero, provideValue);

        if (shouldDate && (value != null && value.length() > 0) && value.contains("-"))
        {
            // With "2015-3" and leadingZero set, the value arrives here as "2015-03" and leaves as
            // "03/2015". Parts after the second are dropped.
            String[] outputValue = value.split("-");
            StringBuilder dateBuilder = new StringBuilder();
            dateBuilder.append(outputValue[1]).append("/").append(outputValue[0]);
            value = dateBuilder.toString();
        }

        if (infinityReplacement)
        {
            // "Infinity" is compared before trimming, so only an exact match or null gets the
            // vehicle_ident_infinity_replacement string.
            return (value == null || value.equals("Infinity")) ? context.getString(R.string.vehicle_ident_infinity_replacement) : value.trim();
        }
        else
        {
            // Without infinityReplacement, the fallback is the fixed text "U/K" instead of a
            // resource.
            return (value == null || value.equals("Infinity")) ? "U/K" : value.trim();
        }
    }

    /**
     * Pads only when the text after the first dash is a single character. "2015-3" becomes
     * "2015-03". "2015-12", values without a dash, null and a false flag pass through unchanged.
     */
    private static String checkLeadingZero(boolean isLeadingZeroNeeded, String providedValue)
    {
        String outputValue = providedValue;

        if (isLeadingZeroNeeded && ((outputValue != null) && outputValue.contains("-")))
        {
            int deleteIndex = outputValue.indexOf("-");
            String suffix = outputValue.substring(deleteIndex + 1, outputValue.length());

            if (suffix.length() == 1)
            {
                String prefix = outputValue.substring(0, deleteIndex + 1);
                StringBuilder builder = new StringBuilder();
                builder.append(prefix).append("0").append(suffix);
                outputValue = builder.toString();
            }
        }

        return outputValue;
    }

    /**
     * Helper method that converts the power result into horsepower and appends the original value
     * @param powerResult power string data
     * @return formatted power string
     */
    public String formatPowerCriteria(String powerResult)
    {
        String power;
        StringBuilder powerBuilder = new StringBuilder();

        // Null and values of three characters or fewer give "U/K" without any parsing.
        if (powerResult != null && powerResult.length() > 3)
        {
            // Only the first three characters are searched for a separator, so a cut at "." or ","
            // needs a whole part of at most two digits. Otherwise the first three characters are
            // parsed as the number.
            if ((powerResult.substring(0, 3).contains(".")))
            {
                // Example: "75.0 kW" is cut to "75", and 75 / 0.73549875 (kilowatts per metric
                // horsepower) ≈ 101.97, which rounds to 102.
                powerBuilder.append(Math.round(Integer.parseInt(powerResult.substring(0, powerResult.indexOf(".")).trim()) / 0.73549875));
            }
            else if ((powerResult.substring(0, 3).contains(",")))
            {
                powerBuilder.append(Math.round(Integer.parseInt(powerResult.substring(0, powerResult.indexOf(",")).trim()) / 0.73549875));
            }
            else
            {
                // Example: "110 kW" parses "110", and 110 / 0.73549875 ≈ 149.56, which rounds to
                // 150. A non-numeric prefix makes Integer.parseInt throw NumberFormatException,
                // and this method does not catch it.
                powerBuilder.append(Math.round(Integer.parseInt(powerResult.substring(0, 3).trim()) / 0.73549875));
            }

            // Appends the suffix resource and then the untouched input in parentheses, so "75.0
            // kW" becomes 102, the suffix, then "(75.0 kW)".
            powerBuilder.append(String.format(" %s", context.getString(R.string.vehicle_ident_power_suffix))).append(String.format(" (%s)", powerResult));
            power = powerBuilder.toString();
        }
        else
        {
            power = "U/K";
        }

        return power;
    }

    /**
     * Helper method that formats engine result
     * @param engineResult engine string data
     * @return formatted engine string
     */
    public String formatEngineCriteria(String engineResult)
    {
        // Only null counts as missing. An empty string still gets the prefix resource and a
        // trailing space.
        String engine = engineResult == null
                        ? "U/K"
                        : String.format("%s %s", context.getString(R.string.vehicle_ident_engine_prefix), engineResult);

        return engine;
    }

    /**
     * Helper method that formats series result (e.g. BMW)
     * @param seriesResult series string data
     * @param isBrandBMW if provided car brand is BMW
     * @param dataSeparator general data separator symbol
     * @return formatted series string
     */
    public String formatSeriesCriteria(String seriesResult, boolean isBrandBMW, String dataSeparator)
    {
        String seriesVal;
        StringBuilder seriesValBuilder;
        boolean shouldApply = false;

        // shouldApply is set when the value starts with any digit from 0 to 9. It guards the
        // parseInt below, which reads only the first character.
        for (int i = 0; i <= 9; i++)
        {
            if (seriesResult != null && seriesResult.startsWith(String.valueOf(i)))
            {
                shouldApply = true;
            }
        }

        if (seriesResult != null && !seriesResult.isEmpty())
        {
            // shouldApply is tested first, so parseInt only ever sees a digit. A leading "0" is
            // not in bmwSeries and falls through to the trimmed value.
            if (shouldApply && isBrandBMW && bmwSeries.contains(Integer.parseInt(seriesResult.substring(0, 1))))
            {
                seriesValBuilder = new StringBuilder();
                int length = seriesResult.trim().length();

                if (length > 1)
                {
                    // The character at index 1 is replaced by dataSeparator: "3 Series" with "-"
                    // becomes "3-Series".
                    seriesValBuilder.append(seriesResult.substring(0, 1)).append(dataSeparator).append(seriesResult.substring(2, seriesResult.length()));
                    seriesVal = seriesValBuilder.toString();
                }
                else
                {
                    // A single digit such as "5" with "-" becomes "5-".
                    seriesVal = seriesResult.substring(0, 1) + dataSeparator;
                }
            }
            else
            {
                // Non-BMW brands and values that do not start with 1 to 9 come back trimmed.
                seriesVal = seriesResult.trim();
            }
        }
        else
        {
            seriesVal = "U/K";
        }

        return seriesVal;
    }
}
