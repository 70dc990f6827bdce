/*
 * Reads freeze frames for a DTC. It runs every service listed in the variant's data group through
 * readDtcWithParams. Each answer becomes a DtcFreezeFrame holding the ECU address, labels from
 * collectParams and a text reference built from the service's text.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class FreezeFrameService extends BaseDtcService implements FreezeFrameReader {
    public FreezeFrameService(final Variant aContext, final Settings aDefs, final DataProvider aVehicle) {
        super(aContext, aDefs, aVehicle);
    }

    private Logger  log   = LoggerFactory.getLogger(getClass());

    /**
     * construct the {@code DtcFreezeFrame} for the services defined in the data
     * base.
     */
    @Override
    public List readFreezeFrame(final EcuDtc aInfo) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException {
        List myList = new ArrayList();
        // Unlike hasFreezeFrame, a missing DTA_BOOL_FREEZEFRAME throws here. Reads happen only for
        // TRUE in any case together with a known DTC; anything else returns an empty list.
        if ("TRUE".equalsIgnoreCase(requireTemplateVar("DTA_BOOL_FREEZEFRAME")) && aInfo.known) {
            String mySession = context.getName();
            ComplexRecord myTable = context.getDataProvider().getGroup(mySession);
            if (myTable != null && myTable.children != null) {
                for (Iterator it = myTable.children.iterator(); it.hasNext();) {
                    TextEntry myText = (TextEntry) it.next();
                    // The entry's own properties form the request, with the DTC put into keys
                    // ending in DTC; readDtcWithParams throws without an answer from the own ECU
                    // address, so res below is never null.
                    EcuResults myResult = readDtcWithParams(myText, aInfo);
                    EcuResult res = myResult.findResult(context.getEcu().getServices().getEcuAddress());
                    TextReference ref = ReferenceFactory.createReference(paramProvider, sessionInfo, String.valueOf(myText.text));
                    List labels = collectParams(myResult);
                    myList.add(new DtcFreezeFrame(res.getEcuAddress(), aInfo, labels, ref));
                }
            } else {
                // A missing table, or one without children, is an error rather than an empty
                // result.
                throw new EngineException("No service is defined in read freezeframe tab");
            }
        } else {
            log.debug("Freeze frames are not applicable for this system");
        }
        return myList;
    }
}
