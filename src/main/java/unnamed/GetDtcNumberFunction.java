/*
 * Returns the text of the EcuDtc stored in the "ffDTC" context variable, throwing EngineException
 * when none is set; parameters are ignored.
 */
package unnamed;

import java.util.List;

public class GetDtcNumberFunction
        extends ContextFunction {
    public GetDtcNumberFunction(Variant context) {
        super(context);
    }

    @Override
    public final TermValue invoke(List params)
            throws EngineException {
        EcuDtc dtcE = (EcuDtc) context.getVariables().getValue("ffDTC");

        if (dtcE == null) {
            throw new EngineException("Could not find the DTC");
        }
        return new TermValue(dtcE.text);
    }
}
