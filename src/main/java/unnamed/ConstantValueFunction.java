/*
 * Script function that looks up a named constant on the variant and returns it as text. A hex
 * literal such as 0x1F is converted to its decimal string, 31. A missing constant is logged as a
 * warning and yields the empty value.
 */
package unnamed;

import org.slf4j.Logger;

import java.math.BigInteger;
import java.util.List;

public class ConstantValueFunction extends ContextFunction {

    private Logger log = LoggerFactory.getLogger(ConstantValueFunction.class);


    public ConstantValueFunction(Variant context) {
        super(context);
    }

    @Override
    public final TermValue invoke(List args) throws EngineException {

        if (args == null || args.size() != 1) {
            throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "one"));
        }

        TermValue v;

        String key = ((TermValue) args.get(0)).asString();
        String value = context.getConstant(key);

        if (value == null) {

            log.warn("Constant {} not found at variant {}", key, context.getName());

            v = TermValue.EMPTY;

        } else {

            // Only a complete 0x-prefixed hex string is converted, and BigInteger keeps long
            // values from overflowing. Text such as 0xZZ passes through unchanged.
            if (value.startsWith("0x") && value.matches("0x[0-9a-fA-F]+")) {

                String num = value.substring(2);
                BigInteger i = new BigInteger(num, 16);

                value = String.valueOf(i);
            }

            v = new TermValue(value);
        }

        return v;
    }
}
