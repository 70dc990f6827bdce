/*
 * Reads freeze-frame values from the ECU and adds one label row per value to the first holder in
 * "ffList". The first parameter names the ECU service, and a single "PARAMS" request is sent. Ids
 * linked under the context name that start with "ff", ignoring case, are checked against the first
 * result. Each id present there is decoded by its actual value into a name, display value and
 * display reference. Communication and calculation failures are rethrown as EngineException.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.ArrayList;
import java.util.List;

public class ReadFreezeFrameDataFunction
        extends ContextFunction {
    private Settings dtcSource;

    public ReadFreezeFrameDataFunction(Variant context, Settings dtcSource) {
        super(context);
        this.dtcSource = dtcSource;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final TermValue invoke(List params) throws EngineException {
        Object freezeFrame = context.getVariables().getValue("ffList");
        String service = ((TermValue) params.get(0)).asString();
        String connection = context.getName();

        List<ValueHolder> rawIds;
        if (freezeFrame instanceof List<?>) {
            rawIds = (List<ValueHolder>) context.getVariables().getValue("ffList");
        } else {
            rawIds = new ArrayList<ValueHolder>();
        }

        // The first holder must already exist; every row goes into its value list.
        ValueHolder holder = rawIds.get(0);
        List actValues = holder.getValues();
        EcuCommunicator communicator = context.getEcu(service);
        try {
            ActualValueService vehicle = (ActualValueService) context.getService(ActualValueService.class);

            EcuResults result = communicator.sendService(new DataRecord("PARAMS"));
            List<String> allIds = context.getDataProvider().listLinks(connection);
            for (String id : allIds) {
                // E.g. "FF_Speed" and "ffRpm" match, while "Speed" does not.
                if (id.toLowerCase().startsWith("ff")) {
                    DataRecord rs = result.getFirstResultData().getChildByName(id);
                    // Ids that the first result does not contain come back as DataRecord.NIL and
                    // are skipped.
                    if (rs != DataRecord.NIL) {
                        ActualValue actual = vehicle.getActualValue(id);

                        // Each actual value is given the same full response before its display
                        // texts are read.
                        actual.processResponses(result);
                        TextReference mil = ReferenceFactory.createReference(dtcSource, context.getDataProvider(), id);
                        TextReference prcnt = actual.getDisplayValue();
                        TextReference stat = actual.getDisplayReference();
                        actValues.add(new DtcLabels(mil, prcnt, stat, null));
                    }
                }
            }
        } catch (VciException e) {
            throw new EngineException(e);
        } catch (WrappedException e) {
            throw new EngineException(e);
        } catch (AvCalcException e) {
            throw new EngineException(e);
        } catch (InterruptedException e) {
            throw new EngineException(e);
        }

        return new TermValue("");
    }
}
