/*
 * Sets the "clearDTCPrecondFailed" context variable to true on every call, ignoring any
 * parameters, and returns an empty value.
 */
package unnamed;

import java.util.List;

public class SetClearDtcPrecondFailedFunction extends ContextFunction {
    public SetClearDtcPrecondFailedFunction(Variant context) {
        super(context);
    }

    @Override
    public final TermValue invoke(List params) {
        this.context.getVariables().setValue("clearDTCPrecondFailed", Boolean.valueOf(true));
        return new TermValue("");
    }
}
