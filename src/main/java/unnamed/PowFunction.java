/*
 * Script function that raises its first numeric argument to the power of its second, using double
 * arithmetic, and returns the result as a decimal.
 */
package unnamed;

import org.slf4j.Logger;

import java.math.BigDecimal;
import java.util.List;

public class PowFunction extends ScriptFunction {

    private Logger log = LoggerFactory.getLogger(PowFunction.class);


    @Override
    public final TermValue invoke(List args) throws EngineException {

        // Each of the first two arguments must exist, be non-null and carry a non-null value;
        // extra arguments are ignored.
        if (
                !PowFunction.isArgPresent(args, 0)
                        || !PowFunction.isArgPresent(args, 1)
        ) {
            throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "two"));
        }

        double base;
        double power;

        try {
            base = ((TermValue) args.get(0)).asDecimal().doubleValue();
            power = ((TermValue) args.get(1)).asDecimal().doubleValue();

        } catch (EngineException e) {

            // A non-numeric argument is logged and yields the empty value, unlike a missing
            // argument, which throws.
            log.error(String.format("Wrong parameter type: expected %s.", "Double"));

            return TermValue.EMPTY;
        }

        // A NaN or infinite result, e.g. pow(-8, 0.5), cannot be represented as a BigDecimal and
        // is reported as a script error.
        double val = Math.pow(base, power);
        if (Double.isNaN(val) || Double.isInfinite(val)) {
            throw new EngineException(String.format("Result is not a finite number: pow(%s, %s).", base, power));
        }

        // BigDecimal.valueOf uses the double's string form, so pow(2, 10) yields 1024.0 rather
        // than 1024.
        return new TermValue(BigDecimal.valueOf(val));
    }

    /**
     * Returns false for a null list, an index past the end, a null element or a TermValue whose
     * value field is null.
     */
    private static boolean isArgPresent(List args, int index) {
        return args != null && args.size() > index ? (args.get(index) == null ? false : ((TermValue) args.get(index)).value != null) : false;
    }
}
