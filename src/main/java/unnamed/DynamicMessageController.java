/*
 * Drives periodic reading of ECU values through dynamically and statically defined message
 * identifiers. register sorts each node by its service arguments. A node with a PID joins or
 * creates a per-PID group, which is defined on the ECU at once. A node with only a DPID gets its
 * own static group. Any other node goes to a lazily created SimpleComController delegate. start
 * packs the PID groups into DPID messages and records each PID's DPID and offset. update polls
 * start-sending and rebuilds a read response for each group from the returned 8-byte frames. The
 * maps are keyed by the PID or DPID record, so register must run before start, and start before
 * update.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DynamicMessageController implements Controller {

    /**
     * Highest DPID; start hands DPIDs out downward from it, one per packed message.
     */
    private static final Integer maxDpid = 0xFE;
    enum DpidType {
        STATIC_DPID, DYNAMIC_DPID;
    }
    private Logger log = LoggerFactory.getLogger(this.getClass());
    private Variant variant;
    /**
     * Every node handled here rather than by the delegate is appended, including nodes whose
     * definition request failed.
     */
    private List registered;
    private List groupsByObject;
    /**
     * One group per distinct dynamic PID. Static nodes are never merged because the merge test
     * needs a PID, so each static node has its own group.
     */
    private List groups;
    /**
     * Response byte length per PID from ByteLengthTable, set in register; start uses it for
     * packing and update uses it for slicing frames.
     */
    private HashMap sizeByPid;
    /**
     * Maps a PID record, or a static DPID record, to the DPID number filled in by start; update
     * matches the first byte of each frame against it.
     */
    private HashMap dpidByPid;
    /**
     * Byte offset of each PID inside its DPID's payload, set by start.
     */
    private HashMap offsetByPid;
    /**
     * Keyed by the PID record for dynamic groups and by the DPID record for static groups.
     */
    private HashMap typeByPid;
    /**
     * Collects DPID1, DPID2, … entries and is sent as the argument of the start-sending request in
     * update.
     */
    private DataRecord rootId;
    private Controller delegate;
    /**
     * Time of the last tester-present message; update sends a new one when more than 3000 ms have
     * passed.
     */
    private long lastPresentMillis;

    public DynamicMessageController(Variant variant) {
        this.variant = variant;
        registered = new ArrayList();
        groupsByObject = new ArrayList();
        groups = new ArrayList();
        sizeByPid = new HashMap();
        dpidByPid = new HashMap();
        offsetByPid = new HashMap();
        typeByPid = new HashMap();
        rootId = new DataRecord("ROOT");
        delegate = null;
        lastPresentMillis = System.currentTimeMillis();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() throws VciException, InterruptedException, WrappedException, AvCalcException {
        // The delegate is started first, independently of whether any groups exist here.
        if (delegate != null) {
            delegate.start();
        }

        if (!groups.isEmpty()) {
        Integer dpid = maxDpid;
        Integer offset = 0;
        Integer dpidFormat = 1;
        Integer pidFormat = 1;
        DataRecord data = new DataRecord("ROOT");
        Boolean firstMsg = false;
        EcuCommunicator cp = variant.getEcu("SER_Dynamically_Defined_Messages");

        // determine DPIDs and offsets
            for (Iterator iter = groups.iterator(); iter.hasNext();) {
                ComObjectGroup group = (ComObjectGroup) iter.next();

                DataRecord pid = group.getFirstKey().serviceArguments.findByName("PID");
                DpidType type = (DpidType) typeByPid.get(pid);
                // Only dynamic PIDs are packed here; static groups are handled in the second loop
                // below.
                if (!pid.equals(DataRecord.NIL) && type != DpidType.STATIC_DPID) {
                    log.debug("ComController request dynamic defined message for group {}", group);
                    firstMsg = true;
                    Integer pidSize = (Integer) sizeByPid.get(pid);
                    // A message holds at most 7 payload bytes after its DPID byte, so it fits one
                    // 8-byte frame. With sizes 4, 2 and 3: the first two fit at offsets 0 and 4,
                    // making 6 bytes; 6+3 > 7, so the message for 0xFE is sent and the third PID
                    // starts at offset 0 of 0xFD.
                    if (offset + pidSize > 7) {
                        data.addChild(new DataRecord("DPID", dpid));
                        cp.sendService(data);
                        offset = 0;
                        pidFormat = 1;
                        data = new DataRecord("ROOT");
                        dpid -= 1;
                        dpidFormat += 1;
                    }
                    // Names follow the message count, so DPID1 is 0xFE and DPID2 is 0xFD; a name
                    // is added only once, so calling start again does not duplicate entries.
                    String dpidName = "DPID" + dpidFormat.toString();
                    if (rootId.getChildByName(dpidName).equals(DataRecord.NIL)) {
                        rootId.addChild(new DataRecord(dpidName, dpid));
                    }
                    dpidByPid.put(pid, dpid);
                    offsetByPid.put(pid, offset);
                    // PID entries are numbered PID1, PID2, … within the current message and
                    // restart at 1 for each new message.
                    data.addChild(new DataRecord("PID" + pidFormat.toString(), pid.getValue()));
                    offset += pidSize;
                    pidFormat += 1;
                }
            }
        // make sure at least 1 message gets send
            if (firstMsg) {
                dpidFormat += 1;
                data.addChild(new DataRecord("DPID", dpid));
                cp.sendService(data);
            }
        // add static DPIDs
            HashMap dpidList = new HashMap();
            for (Iterator iter = groups.iterator(); iter.hasNext();) {
                ComObjectGroup group = (ComObjectGroup) iter.next();

                DataRecord dpidAddress = group.getFirstKey().serviceArguments.findByName("DPID");
                DpidType type = (DpidType) typeByPid.get(dpidAddress);
                if (!dpidAddress.equals(DataRecord.NIL) && type == DpidType.STATIC_DPID) {
                    dpidList.put(dpidAddress.asBigInteger().intValue(), dpidAddress);
                }
            }
            for (Iterator iter = dpidList.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                String dpidName = "DPID" + dpidFormat.toString();
                if (rootId.getChildByName(dpidName).equals(DataRecord.NIL)) {
                    rootId.addChild(new DataRecord(dpidName, entry.getKey()));
                }
                dpidByPid.put(entry.getValue(), entry.getKey());
                dpidFormat += 1;
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void register(Node object) throws VciException, InterruptedException, WrappedException, AvCalcException {
        // Nodes without service call information are only logged and not registered.
        if (object != null && object.getServiceCallInformation() != null) {
            DataRecord pid;
            DataRecord dpid;
            DpidType type;
            ComObjectGroup group = null;
            DataRecord sargs = object.getServiceCallInformation().serviceArguments;
            pid = sargs.findByName("PID");
            dpid = sargs.findByName("DPID");
            // A PID takes precedence, so a node with both a PID and a DPID is treated as dynamic.
            if (!pid.equals(DataRecord.NIL)) {
                type = DpidType.DYNAMIC_DPID;
            } else if (!dpid.equals(DataRecord.NIL)) {
                type = DpidType.STATIC_DPID;
            } else {
                // The delegate is created for the first node with neither a PID nor a DPID and
                // handles all later ones.
                if (delegate == null) {
                    delegate = new SimpleComController(variant);
                }
                delegate.register(object);
                return;
            }
            registered.add(object);
            boolean grouped = false;
            // try to add to existing groups
            for (Iterator iter = groups.iterator(); iter.hasNext();) {
                ComObjectGroup objectGroup = (ComObjectGroup) iter.next();
                DataRecord objectGroupPid = null;
                ServiceCallInformation s = objectGroup.getFirstKey();
                if (s != null) {
                    objectGroupPid = s.serviceArguments.findByName("PID");
                }
                // A node joins an existing group only when both it and the group's first node have
                // equal non-NIL PIDs.
                if (objectGroupPid != null && !pid.equals(DataRecord.NIL) && !objectGroupPid.equals(DataRecord.NIL)
                        && pid.equals(objectGroupPid)) {
                    objectGroup.add(object);
                    log.trace("Added ComObject {} to existing group {}", object, objectGroup);
                    grouped = true;
                    break;
                }
            }

            if (!grouped) {
                switch (type) {
                // add messages which use a PID
                case DYNAMIC_DPID:
                    // Adds a DPID entry set to 0xFE to the node's service arguments and sends them
                    // as the definition request for this PID.
                    sargs.addChild(new DataRecord("DPID", maxDpid));
                    EcuCommunicator cp = variant.getEcu("SER_Dynamically_Defined_Messages");
                    EcuResults cpr = cp.sendService(sargs);
                    // On success the group, type and size are recorded. On failure the node
                    // receives the error response and no group is made, so a later node with the
                    // same PID tries the definition again.
                    if (!cpr.getFirst().hasException()) {
                        group = new ComObjectGroup();
                        group.add(object);
                        groups.add(group);
                        log.trace("Added ComObject {} to new group {}", object, group);

                        typeByPid.put(pid, type);
                        Integer pidSize = ByteLengthTable.byteLength(object.getServiceCallInformation().serviceResponseName);
                        sizeByPid.put(pid, pidSize);
                    } else {
                        object.processResponses(cpr);
                        break;
                    }
                    break;
                // add messages which use static addresses
                case STATIC_DPID:
                    group = new ComObjectGroup();
                    group.add(object);
                    groups.add(group);
                    log.trace("Added ComObject {} to new group {}", object, group);
                    typeByPid.put(dpid, type);
                    break;
                default:
                    break;
                }
            }
        } else {
            log.error("ComObject {} could not be registered cause no service call information defined", object);
        }

    }

    /**
     * {@inheritDoc}
     *
     * Sets all PIDs to resume sending
     */
    @Override
    public void update() throws VciException, InterruptedException, WrappedException, AvCalcException {
        // Update all PIDs
        log.debug("ComControllerAA update");
        // The delegate is updated first on each cycle.
        if (delegate != null) {
            delegate.update();
        }
        if (!groups.isEmpty()) {
            // Send TisterPresent messages
            if (System.currentTimeMillis() - lastPresentMillis > 3000) {
                EcuCommunicator testerPresentParam = variant.getEcu("SER_TesterPresent");
                testerPresentParam.sendService((DataRecord) null);
                lastPresentMillis = System.currentTimeMillis();
            }

            EcuCommunicator sendService = variant.getEcu("SER_Start_Sending");
            // The response is a run of 8-byte frames, each starting with its DPID.
            EcuResults cpresult = sendService.sendService(rootId);

            // Read PIDs
            if (cpresult != null && cpresult.getFirst() != null && !cpresult.getFirst().hasException()) {
                ByteArray response = cpresult.getFirst().getData();
                for (Iterator iter = groups.iterator(); iter.hasNext();) {
                    ComObjectGroup group = (ComObjectGroup) iter.next();
                    log.debug("ComController updating group {}", group);

                    // Dynamic groups are keyed by their PID record; static groups, which have no
                    // PID, by their DPID record.
                    DataRecord key = group.getFirstKey().serviceArguments.findByName("PID");
                    if (key.equals(DataRecord.NIL)) {
                        key = group.getFirstKey().serviceArguments.findByName("DPID");
                    } // service with PID and DPID

                    // Numeric value of the key, used for the two PID bytes of the rebuilt dynamic
                    // response.
                    Integer pid = key.asBigInteger().intValue();
                    Integer dpid = (Integer) dpidByPid.get(key);
                    Integer offset = (Integer) offsetByPid.get(key);
                    DpidType type = (DpidType) typeByPid.get(key);

                    // Every frame whose first byte equals the group's DPID is handled; a group
                    // with no DPID assigned, for example when start has not run, never matches.
                    for (int i = 0; i < response.length; i += 8) {
                        Integer verifyByte = response.getUnsignedByte(i);
                        if (verifyByte.equals(dpid)) {
                            ByteArray message = new ByteArray();
                            String readService = "";
                            // A static frame is passed whole, all 8 bytes, to the static read
                            // service.
                            if (type == DpidType.STATIC_DPID) {
                                readService = "SER_Read_Data_By_Static_DPID";
                                for (int v = 0; v < 8; v++) {
                                    message.appendByte(response.getUnsignedByte(i + v));
                                }
                            } else {
                                // A dynamic frame is rebuilt as 0x62, the two PID bytes, and
                                // pidSize bytes taken after the DPID byte at the PID's offset. For
                                // PID 0x1234, offset 2 and size 2 in frame [FE, a, b, c, d, …] the
                                // result is 62 12 34 c d.
                                message.appendByte(0x62);
                                message.appendByte((pid & 0xFF00) >> 8);
                                message.appendByte(pid & 0x00FF);
                                for (int v = 0; v < (Integer) sizeByPid.get(key); v++) {
                                    message.appendByte(response.getUnsignedByte(i + 1 + v + offset));
                                }
                                readService = "SER_Read_Data_BY_PID";
                            }
                            EcuCommunicator cp2 = variant.getEcu(readService);
                            // The rebuilt bytes go to the read service as a response, and the
                            // single result is wrapped in EcuResults for the whole group.
                            EcuResult result2 = cp2.sendRequest(new EcuResponse(null, message));
                            EcuResults result3 = new EcuResults();
                            result3.addResult(result2);
                            group.processAll(result3);
                        }

                    }
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop() throws VciException, InterruptedException, WrappedException, AvCalcException {
        // Stop-sending and return-to-normal-mode are sent after the delegate stops, whether or not
        // this controller has any groups.
        if (delegate != null) {
            delegate.stop();
        }
        EcuCommunicator stopService = variant.getEcu("SER_Stop_Sending");
        stopService.sendService((DataRecord) null);
        EcuCommunicator normalService = variant.getEcu("SER_Return_To_Normal_Mode");
        normalService.sendService((DataRecord) null);
    }

}
