/*
 * Reads the freeze frame for the DTC stored in "ffDTC" through a DtcReader and merges it into the
 * "ffList" context variable. Failure records are first parsed from the
 * "SER_Read_Failure_Record_Data" service. A "SER_Read_FF_PID" message entry is then added to the
 * reader's store, and only after that does readFreezeFrame run. Reader, communication and
 * calculation failures are rethrown as EngineException.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadFreezeFrameRecordFunction
        extends ContextFunction {
    private Settings dtcSource;

    public ReadFreezeFrameRecordFunction(Variant context, Settings dtcSource) {
        super(context);
        this.dtcSource = dtcSource;
    }

    @Override
    public final TermValue invoke(List params) throws EngineException {
        List<ValueHolder>   ffList;
        if (context.getVariables().getValue("ffList") instanceof List<?>) {
            ffList = (List<ValueHolder>) context.getVariables().getValue("ffList");
        } else {
            ffList = new ArrayList<ValueHolder>();
        }
        // context must be a IdentifiedVariant. The DTC to read is the one stored under "ffDTC".
        DtcReader reader = new DtcReader((IdentifiedVariant) context, dtcSource, context.getDataProvider());
        EcuDtc dtcE = (EcuDtc) context.getVariables().getValue("ffDTC");
        try {
            // Parsing runs first; the store fetched below is then extended with one more message.
            reader.parseFailureRecords(context.getEcu("SER_Read_Failure_Record_Data"));
            TextEntry textEntry = new ServiceTextEntry();
            // Each of the three attribute keys maps to an empty string in the message entry's
            // properties.
            Map<String, String> attributes = new HashMap<String, String>();
            attributes.put("failureRecordNumber", "");
            attributes.put("DTC_CODE", "");
            attributes.put("DTCFailureTypeByte", "");

            textEntry.properties = attributes;
            textEntry.name = "SER_Read_FF_PID";

            DtcStore store = reader.getDtcStore();
            // The entry joins the store returned by the reader before readFreezeFrame is called.
            store.messages.add(textEntry);
            List<ValueHolder> strList = reader.readFreezeFrame(dtcE);
            // Only the first returned holder's entries are appended, and only to the first
            // existing holder; with no existing holder, the first returned holder is added.
            // A null or empty result adds nothing.
            if (strList != null && strList.size()>0) {
                if (ffList.isEmpty()) {
                    ffList.add(strList.get(0));
                } else {
                    ffList.get(0).getValues().addAll(strList.get(0).getValues());
                }
            }
        } catch (WrappedException e) {
            throw new EngineException(e);
        } catch (VciException e) {
            throw new EngineException(e);
        } catch (AvCalcException e) {
            throw new EngineException(e);
        } catch (InterruptedException e) {
            throw new EngineException(e);
        } catch (EcuException e) {
            throw new EngineException(e);
        }
        return new TermValue("");
    }
}
