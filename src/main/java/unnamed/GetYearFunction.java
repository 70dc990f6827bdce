/*
 * Script function that takes no arguments and returns the current year from a Calendar in the
 * default time zone; a null argument list is accepted.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class GetYearFunction extends ScriptFunction {

    @Override
    public final TermValue invoke(List args) throws EngineException {

        if (args != null && args.size() > 0) {
            throw new EngineException("The method does not expect any parameters.");
        }

        Calendar c = Calendar.getInstance();

        return new TermValue(BigDecimal.valueOf(c.get(Calendar.YEAR)));
    }
}
