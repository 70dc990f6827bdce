package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DTC template that works on the failure records of the ECU: each failure record names a DTC
 * (DTC_CODE), its record number (failureRecordNumber) and its failure type (DTCFailureTypeByte).
 * The freeze frames of a DTC are read with the services queued in the {@link DtcStore}, each sent
 * with the values of the DTC's failure record. Created by name through DtcTemplateFactory, or
 * directly by ReadFreezeFrameRecordFunction.
 */
public class DtcReader extends FreezeFrameService {
    static final String   DTC_CODE    = "DTC_CODE";
    static final String[] RECORD_KEYS = {"failureRecordNumber", DTC_CODE, "DTCFailureTypeByte"};

    private final DtcStore dtcStore = new DtcStore();

    public DtcReader(final IdentifiedVariant aVariant, final Settings aDefs, final DataProvider aVehicle) {
        super(aVariant, aDefs, aVehicle);
    }

    public final DtcStore getDtcStore() {
        return dtcStore;
    }

    /**
     * Sends the failure record service and keeps the failure records of the answer in the store,
     * replacing those read before. A negative answer is thrown.
     */
    public final void parseFailureRecords(final EcuCommunicator aService) throws VciException, InterruptedException, WrappedException, AvCalcException, EcuException {
        EcuResults myResults = aService.sendService(new DataRecord("PARAMS"));
        EcuResult myResult = myResults.findResult(context.getEcu().getServices().getEcuAddress());
        if (myResult == null) {
            throw new EcuException("Read failure records failed. No answer for the ECU.");
        }
        if (myResult.exception != null) {
            throw myResult.exception;
        }
        dtcStore.records.clear();
        dtcStore.collect(myResult.getResult(), DTC_CODE, RECORD_KEYS);
    }

    /**
     * One DTC per distinct DTC_CODE of the failure records that the DTC read service of the
     * service tab answers. The code is shown as its text alias when the data knows it, else as
     * hex; the raw code is kept as decimal text.
     */
    @Override
    public List readDtcs() throws VciException, InterruptedException, WrappedException, AvCalcException, DtcTableException {
        EcuResult myResult = readDtc();
        dtcStore.records.clear();
        dtcStore.collect(myResult.getResult(), DTC_CODE, RECORD_KEYS);
        List myDtcs = new ArrayList();
        Set myCodes = new HashSet();
        for (Iterator it = dtcStore.records.iterator(); it.hasNext();) {
            String myRaw = (String) ((Map) it.next()).get(DTC_CODE);
            if ("".equals(myRaw) || !myCodes.add(myRaw)) {
                continue;
            }
            String myCode = DtcValueFormatter.format("HEX", new BigInteger(myRaw));
            RangedText myText = findInfo(myCode);
            if (myText != null) {
                myDtcs.add(new EcuDtc(myText.text,
                        ReferenceFactory.createReference(paramProvider, sessionInfo, "@" + myText.start),
                        ReferenceFactory.createReference(paramProvider, sessionInfo, "@" + myText.end),
                        null, myRaw, true));
            } else {
                myDtcs.add(new EcuDtc(myCode, null, null, null, myRaw, false));
            }
        }
        return myDtcs;
    }

    /**
     * One freeze frame per service queued in the store, each sent with the values of the DTC's
     * failure record filled into the parameters it names. A DTC without a failure record has no
     * freeze frames. With no service queued, the freeze frames of the service tab are read.
     */
    @Override
    public List readFreezeFrame(final EcuDtc aInfo) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException {
        if (dtcStore.messages.isEmpty()) {
            return super.readFreezeFrame(aInfo);
        }
        List myList = new ArrayList();
        Map myRecord = dtcStore.find(DTC_CODE, aInfo.text);
        if (myRecord == null) {
            return myList;
        }
        for (Iterator it = dtcStore.messages.iterator(); it.hasNext();) {
            TextEntry myText = (TextEntry) it.next();
            for (Iterator keys = myText.properties.keySet().iterator(); keys.hasNext();) {
                Object myKey = keys.next();
                if (myRecord.containsKey(myKey)) {
                    myText.properties.put(myKey, myRecord.get(myKey));
                }
            }
            EcuResults myResult = readDtcWithParams(myText, aInfo);
            EcuResult res = myResult.findResult(context.getEcu().getServices().getEcuAddress());
            myList.add(new DtcFreezeFrame(res.getEcuAddress(), aInfo, collectParams(myResult), null));
        }
        return myList;
    }
}
