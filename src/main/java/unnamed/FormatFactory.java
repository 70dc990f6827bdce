package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the number format of a live value from its format text: a printf-style pattern such as
 * "%d" (integer) or "%.2f" (two decimals), or else a {@link DecimalFormat} pattern such as "0.0".
 * Numbers are written with the decimal sign of the locale and without grouping.
 */
public final class FormatFactory {

    private static final Pattern PRINTF = Pattern.compile("%[-+ 0#]*\\d*(?:\\.(\\d+))?([dfeEgGxXi])");

    private FormatFactory() {
    }

    public static NumberFormat createFormat(Locale locale, String pattern) {
        Locale myLocale = locale != null ? locale : Locale.getDefault();
        NumberFormat format;
        Matcher matcher = pattern != null ? PRINTF.matcher(pattern) : null;
        if (matcher != null && matcher.find()) {
            format = NumberFormat.getNumberInstance(myLocale);
            String kind = matcher.group(2);
            int decimals;
            if ("d".equals(kind) || "i".equals(kind) || "x".equalsIgnoreCase(kind)) {
                decimals = 0;
            } else {
                // printf writes six decimals when the precision is left out
                decimals = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) : 6;
            }
            format.setMinimumFractionDigits(decimals);
            format.setMaximumFractionDigits(decimals);
        } else {
            try {
                format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(myLocale));
            } catch (IllegalArgumentException e) {
                format = NumberFormat.getNumberInstance(myLocale);
            } catch (NullPointerException e) {
                format = NumberFormat.getNumberInstance(myLocale);
            }
        }
        format.setGroupingUsed(false);
        return format;
    }
}
