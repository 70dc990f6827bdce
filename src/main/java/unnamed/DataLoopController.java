/*
 * Registration decides how each state's calls are sent. The first state whose calls are all new
 * adds them as calls, and its define services start a loop record LOOP_0. A later state whose
 * labels repeat a registered one instead appends a LOOP_n entry to the existing define call's loop
 * and adds only its read services, each of them inactive once a duplicate has been seen. update
 * then sends the active calls in registration order and keeps the data of the active read answer
 * in headerData. It rebuilds an answer for each inactive read from the slice recorded in
 * dataPositions. All states must be registered before update, and stop resets the registration.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Combines the dynamic define services (SER_AV_2C_F0_X_X_X_XX_X,
 * SER_2C_01_F303_XX_X_X) of all registered states into one looped request and
 * answers the dependent read services (SER_AV_21_F0, SER_22_F303) from the
 * data of the single ECU answer.
 */
public class DataLoopController implements Controller {
    private Logger            log                 = LoggerFactory.getLogger(getClass());
    /**
     * Name of the length parameter; register switches it to LENGTH as soon as a define call
     * carries a LENGTH child, and it stays so for later states.
     */
    private String             lengthKey           = "DATA_LENGTH";
    /**
     * Loop record built by the latest register call.
     */
    private DataRecord         loopParams;
    private IdentifiedVariant        variant;
    /**
     * Data of the latest positive active read answer, cut after its header bytes; inactive reads
     * slice their own values out of it.
     */
    private ByteArray          headerData;
    /**
     * States in registration order; its size numbers the LOOP_n records, and its last element is
     * read by computeDataPosition.
     */
    private List               requests;
    /**
     * Scratch list of the entries of the state being registered; register replaces it on each
     * call.
     */
    List                       responses;
    /**
     * Entries that update walks, in registration order.
     */
    List                       calls;
    /**
     * Maps a state name to a record holding data_pos, the 1-based start of the state's values in
     * headerData, and length, their byte count.
     */
    private Map                dataPositions;

    public DataLoopController(final IdentifiedVariant aVariant) {
        variant = aVariant;
        requests = new LinkedList();
        calls = new ArrayList();
        responses = new ArrayList();
        dataPositions = new HashMap();
    }

    /**
     * Index of the first call with this label, or -1 when there is none.
     */
    private int indexOfCall(final String aLabel) {
        for (int i = 0; i < calls.size(); i++) {
            if (aLabel.equals(((LoopController) calls.get(i)).label)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fills one loop entry from the define call's arguments; other labels add nothing. For the F0
     * define, POSITION_IN_ANSWER is 1 in an empty loop and otherwise follows the last loop entry,
     * e.g. position 1 and length 4 give 5.
     */
    private void addLoopParams(final DataRecord aLoopParams, final LoopController aEntry, final String aLabel) {
        if ("SER_AV_2C_F0_X_X_X_XX_X".equals(aLabel)) {
            DataRecord myDefinitionMode = aEntry.start.findByName("DEFINITION_MODE");
            // A DEFINITION_MODE that has a value is always sent as 2; a missing or empty one is
            // copied from the arguments as found.
            if (!myDefinitionMode.equals(DataRecord.NIL) && myDefinitionMode.getValue() != null) {
                aLoopParams.addChild(new DataRecord("DEFINITION_MODE", Integer.valueOf(2)));
            }
            else {
                aLoopParams.addChild(aEntry.start.findByName("DEFINITION_MODE"));
            }
            int mySize = aEntry.loop.getChildren().size();
            if (mySize == 0) {
                aLoopParams.addChild(new DataRecord("POSITION_IN_ANSWER", Integer.valueOf(1)));
            }
            else {
                int myPosition = aEntry.loop.getChild(mySize - 1).findByName("POSITION_IN_ANSWER").asBigInteger()
                        .intValue();
                int myLength = aEntry.loop.getChild(mySize - 1).findByName(lengthKey).asBigInteger().intValue();
                int myNewPos = myPosition + myLength;
                aLoopParams.addChild(new DataRecord("POSITION_IN_ANSWER", Integer.valueOf(myNewPos)));
            }
            aLoopParams.addChild(aEntry.start.findByName(lengthKey));
            aLoopParams.addChild(aEntry.start.findByName("RECORD_COMMON_IDENTIFIER"));
            DataRecord myPositionInRec = aEntry.start.findByName("POSITIONIN_RECORD_COM_ID");
            // Likewise, a POSITIONIN_RECORD_COM_ID that has a value is sent as 1.
            if (!myPositionInRec.equals(DataRecord.NIL) && myPositionInRec.getValue() != null) {
                aLoopParams.addChild(new DataRecord("POSITIONIN_RECORD_COM_ID", Integer.valueOf(1)));
            }
            else {
                aLoopParams.addChild(aEntry.start.findByName("POSITIONIN_RECORD_COM_ID"));
            }
            myPositionInRec = aEntry.start.findByName("POSITIONIN_RECORD_COM_ID");
        }
        if ("SER_2C_01_F303_XX_X_X".equals(aLabel)) {
            aLoopParams.addChild(aEntry.start.findByName("RECORD_COMMON_IDENTIFIER"));
            aLoopParams.addChild(aEntry.start.findByName("POSITIONINSOURCE"));
            aLoopParams.addChild(aEntry.start.findByName(lengthKey));
        }
    }

    /**
     * Turns the state's parameter calls, from last to first, into entries in responses. The result
     * turns false at the first label already present in calls and then stays false. That entry and
     * every one after it in this order is therefore inactive, and true means no label was a
     * duplicate.
     */
    private boolean addCallEntries(final Node aState) {
        boolean myResult = true;
        List myInfos = aState.getParams();
        if (myInfos != null) {
            for (int i = myInfos.size() - 1; i >= 0; i--) {
                ServiceCallInformation myInfo = (ServiceCallInformation) myInfos.get(i);
                String myServiceName = myInfo.serviceName;
                boolean myDupe = false;
                for (Iterator it = calls.iterator(); it.hasNext();) {
                    if (((LoopController) it.next()).label.equals(myServiceName)) {
                        myDupe = true;
                        break;
                    }
                }
                myResult = myResult && !myDupe;
                LoopController myEntry = new LoopController();
                myEntry.label = myInfo.serviceName;
                myEntry.start = myInfo.serviceArguments;
                myEntry.repeat = false;
                myEntry.active = myResult;
                responses.add(myEntry);
            }
        }
        return myResult;
    }

    /**
     * Returns the data_pos stored for the most recently registered state when dataPositions is not
     * empty, and 1 otherwise; requests must hold at least one state. The loop acts only on its
     * last pass.
     */
    private int computeDataPosition() {
        int myResult = 1;
        int myDex = 0;
        int myIndex = requests.size() - 1;
        String myKey = ((Node) requests.get(myIndex)).getName();
        for (int i = 0; i < dataPositions.size(); i++) {
            if (myDex == dataPositions.size() - 1) {
                DataRecord myRecord = (DataRecord) dataPositions.get(myKey);
                myResult = myRecord.findByName("data_pos").asBigInteger().intValue();
            }
            myDex++;
        }
        return myResult;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void register(final Node aState) {
        // Starts a fresh entry list for this state; its own service call is appended after the
        // parameter calls and is marked for repeated sending.
        responses = new ArrayList();
        boolean myActive = addCallEntries(aState);
        ServiceCallInformation myInfo = aState.getServiceCallInformation();
        if (myInfo != null) {
            LoopController myEntry = new LoopController();
            myEntry.label = myInfo.serviceName;
            myEntry.start = myInfo.serviceArguments;
            myEntry.repeat = true;
            myEntry.active = myActive;
            responses.add(myEntry);
        }
        // No duplicate: every entry becomes a call of its own, and each define call starts a loop
        // with this state's values at data_pos 1.
        if (myActive) {
            Iterator it = responses.iterator();
            while (it.hasNext()) {
                LoopController myEntry = (LoopController) it.next();
                String myLabel = myEntry.label;
                if ("SER_AV_2C_F0_X_X_X_XX_X".equals(myLabel)|| "SER_2C_01_F303_XX_X_X".equals(myLabel)) {
                    loopParams = new DataRecord("LOOP_0");
                    // A LENGTH child in the arguments switches the length key before the loop
                    // entry is built.
                    if (!myEntry.start.findByName("LENGTH").equals(DataRecord.NIL)) {
                        lengthKey = "LENGTH";
                    }
                    addLoopParams(loopParams, myEntry, myLabel);
                    myEntry.append(loopParams);
                    DataRecord myRecord = new DataRecord("");
                    myRecord.addChild(new DataRecord("data_pos", Integer.valueOf(1)));
                    myRecord.addChild(new DataRecord("length", Integer.valueOf(myEntry.start.findByName(lengthKey)
                            .asBigInteger().intValue())));
                    dataPositions.put(aState.getName(), myRecord);
                }
                myEntry.state = aState;
                calls.add(myEntry);
            }
        }
        else {
            // Duplicate case: define calls are not sent again. Their loop entry is appended to the
            // call already registered under that label, and only read calls are added to calls.
            Iterator it = responses.iterator();
            while (it.hasNext()) {
                LoopController myEntry = (LoopController) it.next();
                String myLabel = myEntry.label;
                if ("SER_AV_2C_F0_X_X_X_XX_X".equals(myLabel)|| "SER_2C_01_F303_XX_X_X".equals(myLabel)) {
                    int myIndex = indexOfCall(myLabel);
                    if (myIndex != -1) {
                        loopParams = new DataRecord("LOOP_" + requests.size());
                        myEntry.loop = ((LoopController) calls.get(myIndex)).loop;
                        addLoopParams(loopParams, myEntry, myLabel);
                        ((LoopController) calls.get(myIndex)).append(loopParams);
                        DataRecord myRecord = new DataRecord("");
                        int myPosition = computeDataPosition();
                        int mySize = ((LoopController) calls.get(myIndex)).loop.getChildCount();
                        // The new start is the previous state's data_pos plus the length in the
                        // loop entry before the newest one, e.g. data_pos 1 and length 4 give 5.
                        int myNewPosition = myPosition
                                + ((LoopController) calls.get(myIndex)).loop.getChild(mySize - 2)
                                .getChildByName(lengthKey).asBigInteger().intValue();
                        myRecord.addChild(new DataRecord("data_pos", Integer.valueOf(myNewPosition)));
                        myRecord.addChild(new DataRecord("length", Integer.valueOf(myEntry.start.findByName(lengthKey)
                                .asBigInteger().intValue())));
                        dataPositions.put(aState.getName(), myRecord);
                    }
                }
                // Read calls keep the active flag set above, so a repeated read label is answered
                // from headerData instead of being sent.
                if ("SER_AV_21_F0".equals(myLabel)|| "SER_22_F303".equals(myLabel)) {
                    myEntry.state = aState;
                    calls.add(myEntry);
                }
            }
        }
        // Added only after the position work, so computeDataPosition still sees the previous state
        // as the last one.
        requests.add(aState);
    }

    @Override
    public final void update() throws VciException, InterruptedException, WrappedException, AvCalcException {
        // Calls run in registration order, so an active read fills headerData before the inactive
        // reads of later states slice it.
        for (int i = 0; i < calls.size(); i++) {
            String myKey = ((LoopController) calls.get(i)).label;
            EcuCommunicator myEcu = variant.getEcu(myKey);
            if (((LoopController) calls.get(i)).active) {
                // Define calls send their combined loop record; every other active call sends its
                // own arguments.
                EcuResults myResults = myEcu
                        .sendService(!("SER_AV_2C_F0_X_X_X_XX_X".equals(myKey) || "SER_2C_01_F303_XX_X_X".equals(myKey)) ? ((LoopController) calls.get(i)).start
                                : ((LoopController) calls.get(i)).loop);
                EcuResult myResult = myResults.getFirst();
                if (myResult != null && !myResult.hasException()) {
                    if ("SER_AV_21_F0".equals(myKey)) {
                        // headerData is cut from the answer starting at offset 2 for F0 reads and
                        // at offset 3 for F303 reads, leaving out the header bytes.
                        headerData = myResult.getData().slice(2, myResult.getData().length - 2);
                    }
                    if ("SER_22_F303".equals(myKey)) {
                        headerData = myResult.getData().slice(3, myResult.getData().length - 3);
                    }
                    ((LoopController) calls.get(i)).state.processResponses(myResults);
                }
                else {
                    // myResult may also be null here; the message then shows null.
                    log.warn(" Recevied Negative Response from ECU! " + myResult);
                }
            }
            else {
                // An inactive F0 read is not sent. Its answer is rebuilt from the bytes 0x61 0xF0
                // plus this state's slice of headerData starting at offset data_pos minus 1, e.g.
                // data_pos 5 gives offset 4. The rebuilt answer goes through sendRequest, and the
                // state processes the result. Without headerData, only the two leading bytes are
                // used.
                if ("SER_AV_21_F0".equals(myKey)) {
                    String myCallId = ((LoopController) calls.get(i)).state.getName();
                    if (dataPositions.containsKey(myCallId)) {
                        DataRecord myDataRec = (DataRecord) dataPositions.get(myCallId);
                        int myPos = myDataRec.findByName("data_pos").asBigInteger().intValue();
                        int myLength = myDataRec.findByName("length").asBigInteger().intValue();
                        ByteArray myParams = new ByteArray();
                        myParams.appendByte(0x61);
                        myParams.appendByte(0xF0);
                        if (headerData != null && headerData.length > 0) {
                            myParams.append(headerData.slice(myPos - 1, myLength));
                        }
                        EcuResult myResult = myEcu.sendRequest(new EcuResponse(null, myParams));
                        EcuResults myResults = new EcuResults();
                        myResults.addResult(myResult);
                        ((LoopController) calls.get(i)).state.processResponses(myResults);
                    }
                }
                // Same rebuild for the F303 read, with the three leading bytes 0x62 0xF3 0x03.
                if ("SER_22_F303".equals(myKey)) {
                    String myCallId = ((LoopController) calls.get(i)).state.getName();
                    if (dataPositions.containsKey(myCallId)) {
                        DataRecord myDataRec = (DataRecord) dataPositions.get(myCallId);
                        int myPos = myDataRec.findByName("data_pos").asBigInteger().intValue();
                        int myLength = myDataRec.findByName("length").asBigInteger().intValue();
                        ByteArray myParams = new ByteArray();
                        myParams.appendByte(0x62);
                        myParams.appendByte(0xF3);
                        myParams.appendByte(0x03);
                        if (headerData != null && headerData.length > 0) {
                            myParams.append(headerData.slice(myPos - 1, myLength));
                        }
                        EcuResult myResult = myEcu.sendRequest(new EcuResponse(null, myParams));
                        EcuResults myResults = new EcuResults();
                        myResults.addResult(myResult);
                        ((LoopController) calls.get(i)).state.processResponses(myResults);
                    }
                }
            }
        }
    }

    @Override
    public final void stop() {
        // Empties the registration state so the next round of register calls starts over;
        // lengthKey keeps its last value.
        calls.clear();
        requests.clear();
        dataPositions.clear();
        responses.clear();
        headerData = null;
        loopParams = null;
    }
}
