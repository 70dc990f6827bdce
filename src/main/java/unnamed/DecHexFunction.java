/*
 * Script function that parses its single argument as a decimal long and returns it as lowercase
 * hex, keeping at most the last eight digits. Text that is not a number is logged and yields the
 * empty value.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.List;

public class DecHexFunction extends ScriptFunction {

    private Logger log = LoggerFactory.getLogger(DecHexFunction.class);


    @Override
    public final TermValue invoke(List args) throws EngineException {

        if (args == null || args.size() != 1) {
            throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "one"));
        }

        Long r;

        try {
            r = Long.valueOf(((TermValue) args.get(0)).asString());

        } catch (ClassCastException | NumberFormatException e) {

            log.error(String.format("Wrong parameter type: expected %s.", "Long"));

            return TermValue.EMPTY;
        }

        String result = String.format("%x", r);
        int l = result.length();

        // Negative numbers format as 16 two's-complement digits, so -1 gives ffffffffffffffff,
        // which is cut to ffffffff; 255 stays ff.
        if (l > 8) {
            result = result.substring((l - 8), l);
        }

        return new TermValue(result);
    }
}
