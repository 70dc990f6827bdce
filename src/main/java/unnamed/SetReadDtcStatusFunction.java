/*
 * Stores a Boolean in "readDTCStatus". A single parameter is parsed as a boolean; any other
 * parameter count or a null list stores false.
 */
package unnamed;

import java.util.List;

public class SetReadDtcStatusFunction extends ContextFunction {
    public SetReadDtcStatusFunction(Variant context) {
        super(context);
    }

    @Override
    public final TermValue invoke(List params) {
        Boolean readStatus = Boolean.valueOf(false);

        // Only "true" in any letter case gives true, e.g. "True" gives true while "on" or "1" give
        // false.
        if ((params != null) && (params.size() == 1)) {
            readStatus = Boolean.valueOf(Boolean.parseBoolean(((TermValue) params.get(0)).asString()));
        }
        this.context.getVariables().setValue("readDTCStatus", readStatus);
        return new TermValue("");
    }

}
