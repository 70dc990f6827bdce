/*
 * Adds one label row to the first holder in the shared "ffList" context variable. The row is built
 * from three parameters, each resolved to a text reference through the settings given at
 * construction. Exactly three parameters are required and other counts throw. The first holder
 * must already exist.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AddFreezeFrameDataFunction
        extends ContextFunction {
    private Settings dtcSource;

    public AddFreezeFrameDataFunction(Variant context, Settings dtcSource) {
        super(context);
        this.dtcSource = dtcSource;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final TermValue invoke(List params) throws EngineException {
        if (params == null || 3 != params.size()) {
            throw new EngineException("Expected two arguments");
        }
        List<ValueHolder> ffList;
        if (context.getVariables().getValue("ffList") instanceof List<?>) {
            ffList = (List<ValueHolder>) context.getVariables().getValue("ffList");
        } else {
            ffList = new ArrayList<ValueHolder>();
        }
        context.findService(ActualValueService.class);
        String name = ((TermValue)params.get(0)).asString();
        TextReference mil = ReferenceFactory.createReference(dtcSource, context.getDataProvider(), name);
        name = ((TermValue)params.get(1)).asString();
        TextReference stat = ReferenceFactory.createReference(dtcSource, context.getDataProvider(), name);
        TextReference prcnt = ReferenceFactory.createReference(dtcSource, context.getDataProvider(), ((TermValue)params.get(2)).asString());
        // The three references fill the first three DtcLabels slots in parameter order; the fourth
        // slot is null.
        ffList.get(0).getValues().add(new DtcLabels(mil, stat, prcnt, null));

        return new TermValue("");
    }
}
