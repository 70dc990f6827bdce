/*
 * Converts a raw value to BigDecimal through the BigDecimals helpers. A string that fails decimal
 * parsing is retried as a base-16 long. Any other type, including null, is logged and gives null.
 */
package unnamed;

import org.slf4j.Logger;

import java.math.BigDecimal;

final class DecimalConverter {

    private static Logger log = LoggerFactory.getLogger(DecimalConverter.class);

    private DecimalConverter() {
        // hidden constructor
    }

    public static BigDecimal toDecimal(Number nr) {
        return BigDecimals.toBigDecimal(nr);
    }

    /**
     * A null argument fails both instanceof checks, so it reaches the error log and null is
     * returned.
     */
    public static BigDecimal toDecimal(Object nr) {
        if (nr instanceof Number) {
            return BigDecimals.toBigDecimal((Number) nr);
        }
        if (nr instanceof String) {
            try {
                return BigDecimals.toBigDecimal(BigDecimals.parseBigDecimal((String) nr));
            } catch (NumberFormatException e) {
                try {
                    // Reached only when decimal parsing throws NumberFormatException; for example
                    // "1A" read as hex gives 26. Text that is not hex, or does not fit in a long,
                    // gives null.
                    return new BigDecimal(Long.parseLong((String) nr, 16));
                } catch (NumberFormatException e2) {
                    return null;
                }
            }
        }
        log.error("Unknown raw value type: {}", nr);
        return null;
    }

}
