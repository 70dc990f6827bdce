/*
 * Script function returning the current time in milliseconds since the epoch as a decimal; any
 * arguments are ignored.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.List;

public class TimestampFunction extends ScriptFunction {

    @Override
    public final TermValue invoke(List args) {
        return new TermValue(BigDecimal.valueOf(System.currentTimeMillis()));
    }
}
