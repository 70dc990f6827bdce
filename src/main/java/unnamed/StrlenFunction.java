/*
 * Script function that returns the character count of its single string argument as a decimal. A
 * missing or null string is rejected with the same argument-count error.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.List;

public class StrlenFunction extends ScriptFunction {

    @Override
    public final TermValue invoke(List args) throws EngineException {

        if (args == null || args.size() != 1 || args.get(0) == null || ((TermValue) args.get(0)).asString() == null) {
            throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "one"));
        }

        String s = ((TermValue) args.get(0)).asString();
        int len = s.length();

        return new TermValue(BigDecimal.valueOf(len));
    }
}
