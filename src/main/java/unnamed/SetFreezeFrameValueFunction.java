/*
 * Turns a named number into a display row. The second parameter is parsed as a decimal and wrapped
 * in a one-record ECU result under the first parameter's name. That result is fed to the actual
 * value of the same name, whose display value and display reference fill a DtcLabels row. The row
 * goes to the first holder in "ffList". Exactly two parameters are required, and the first holder
 * must already exist.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SetFreezeFrameValueFunction
        extends ContextFunction {
    private Settings dtcSource;

    public SetFreezeFrameValueFunction(Variant context, Settings dtcSource) {
        super(context);
        this.dtcSource = dtcSource;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final TermValue invoke(List params)
            throws EngineException {
        if (params == null || 2 != params.size()) {
            throw new EngineException("Expected two arguments");
        }
        List<ValueHolder> ffList;
        if (context.getVariables().getValue("ffList") instanceof List<?>) {
            ffList = (List<ValueHolder>) context.getVariables().getValue("ffList");
        } else {
            ffList = new ArrayList<ValueHolder>();
        }
        try {
            ActualValueService vehicle = (ActualValueService) context.getService(ActualValueService.class);
            String name = ((TermValue) params.get(0)).asString();
            TextReference mil = ReferenceFactory.createReference(dtcSource, context.getDataProvider(), name);
            String valueStr = ((TermValue) params.get(1)).asString();
            // The text must be a valid BigDecimal such as "12.5"; otherwise NumberFormatException
            // leaves this method unwrapped.
            BigDecimal value = new BigDecimal(valueStr);
            ActualValue prcnt = vehicle.getActualValue(name);
            // An unknown name ends in EngineException carrying that name.
            if (prcnt == null) {
                throw new EngineException("Could not find the Actual Value {}" + name);
            }

            // The record carries the given number under the value's name, so the actual value
            // computes its display from it as if it came in an ECU response.
            EcuResult sample = new EcuResult(null, new DataRecord(name, value));
            EcuResults res = new EcuResults();
            res.addResult(sample);
            prcnt.processResponses(res);
            TextReference stat = prcnt.getDisplayValue();
            TextReference e = prcnt.getDisplayReference();
            ffList.get(0).getValues().add(new DtcLabels(mil, stat, e, null));
        } catch (WrappedException e) {
            throw new EngineException(e);
        } catch (VciException e) {
            throw new EngineException(e);
        } catch (InterruptedException e) {
            throw new EngineException(e);
        } catch (AvCalcException e) {
            throw new EngineException(e);
        }

        return new TermValue("");
    }
}
