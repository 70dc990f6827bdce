/*
 * Appends one text reference, resolved from the first parameter through the construction-time
 * settings, to the first holder in the "ffList" context variable. The parameter list is not
 * checked, so at least one parameter and an existing first holder are needed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AddFreezeFrameParamFunction extends ContextFunction {
    private Settings dtcSource;

    public AddFreezeFrameParamFunction(Variant context, Settings dtcSource) {
        super(context);
        this.dtcSource = dtcSource;
    }

    @Override
    public final TermValue invoke(List params) {
        List<ValueHolder> ffList;
        if (context.getVariables().getValue("ffList") instanceof List<?>)  {
            ffList = (List<ValueHolder>) context.getVariables().getValue("ffList");
        } else {
            ffList = new ArrayList<ValueHolder>();
        }
        TextReference value = ReferenceFactory.createReference(dtcSource, context.getDataProvider(), ((TermValue)params.get(0)).asString());
        // This adds a bare value through addValue rather than a DtcLabels row.
        ffList.get(0).addValue(value);
        return new TermValue("");
    }
}
