/*
 * Parses "AJSFUNBOX.name(args)" into a FunboxCall. The name is the text between the prefix and the
 * opening parenthesis. Each non-empty comma-separated argument becomes a TermValue: x is bound to
 * xVal and any other argument is parsed as a decimal. Without parentheses, everything after the
 * prefix is the name and there are no arguments.
 */
package unnamed;

import org.slf4j.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class FunboxCallParser {

    private static Logger log = LoggerFactory.getLogger(FunboxCallParser.class);

    private FunboxCallParser() {
        // hidden constructor
    }

    public static FunboxCall parse(String functionCall, BigDecimal xVal) throws ConfigurationException {

        if (!functionCall.startsWith("AJSFUNBOX.")) {
            throw new ConfigurationException("Funbox call need to start with AJSFUNBOX. id. Was: " + functionCall);
        }

        int idx1, idx2;
        // 10 is the length of the prefix "AJSFUNBOX.".
        String functionName = functionCall.substring(10, functionCall.length());
        log.debug("Name: {}", functionName);
        List arguments = new ArrayList();

        idx1 = functionCall.indexOf('(');
        idx2 = functionCall.indexOf(')');

        // Only the first '(' and the first ')' are used, and one without the other is an error;
        // "AJSFUNBOX.f(x, 2)" gives the name f and the arguments xVal and 2.
        if (idx1 >= 0 || idx2 >= 0) {
            if (idx1 < 0) {
                throw new ConfigurationException("Missing opening paranthesis");
            } else if (idx2 < 0) {
                throw new ConfigurationException("Missing closing paranthesis");
            }
            functionName = functionCall.substring(10, idx1).trim();

            String[] sArgs = functionCall.substring(idx1 + 1, idx2).split(",");

            for (String arg : sArgs) {
                arg = arg.trim();
                if (arg.length() > 0) {
                    if ("x".equals(arg)) {
                        arguments.add(new TermValue(xVal));
                    } else {
                        BigDecimal val = BigDecimals.parseBigDecimal(arg);
                        arguments.add(new TermValue(val));
                    }
                }
            }
        }

        FunboxCall call = new FunboxCall();
        call.functionName = functionName;
        call.arguments = arguments;

        log.debug("Extracted funbox call: {}", call);

        return call;
    }

}
