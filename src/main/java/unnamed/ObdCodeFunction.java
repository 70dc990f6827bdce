/*
 * Script function that turns a numeric trouble code into text. The top two of its low sixteen bits
 * pick the letter P, C, B or U, and the low fourteen bits are printed as four uppercase hex
 * digits.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.List;

public class ObdCodeFunction extends ScriptFunction {

    private Logger log = LoggerFactory.getLogger(ObdCodeFunction.class);


    @Override
    public final TermValue invoke(List args) throws EngineException {

        // Only a missing first argument is rejected; any extra arguments are ignored.
        if (args == null || args.size() == 0) {
            throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "one"));
        }

        int result;

        try {
            result = ((TermValue) args.get(0)).asDecimal().intValue();

        } catch (EngineException e) {

            log.error(String.format("Wrong parameter type: expected %s.", "BigDecimal"));

            return TermValue.EMPTY;
        }

        int gap = 0xc000;         // bit mask
        int i = 0x3fff;           // bit mask
        // For example, 0x4123 gives dtype 1 and code 0x0123, so C0123; bits above bit 15 are
        // dropped by the masks.
        int dtype = (result & gap) >> 14;
        int code = (result & i);

        String key;


        switch (dtype) {
            case 0:
                key = String.format("P%04X", code);
                break;

            case 1:
                key = String.format("C%04X", code);
                break;

            case 2:
                key = String.format("B%04X", code);
                break;

            // Only dtype 3 reaches this branch, since two masked bits give 0 to 3.
            default:
                key = String.format("U%04X", code);
                break;
        }

        return new TermValue(key);
    }
}
