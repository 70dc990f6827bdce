/*
 * Runs OBD-II over CAN, where one request can be answered by several ECUs, each reassembled
 * separately. init loads any stored baud rate and ID format plus the session's commands. connect
 * either uses that pair or tries each rate and format until a request of filterIds gets a reply.
 * sendRequest formats one frame and calls sendAndCollect, which fills pendingFrames and rxStates.
 * It then turns each ECU's collected bytes into one response. init, connect, disconnect and
 * sendRequest each hold the connection lock while they run.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.leopard.ILogPrinter.LogLevel;
import com.bosch.pdu.vci.leopard.LeopardVciConfig;
import com.bosch.pdu.vci.leopard.QueueEntry;
import com.bosch.pdu.vci.leopard.VciConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class ObdProtocol extends AbstractProtocol implements MessageListener {
    /**
     * Search order in connect: rates form the outer loop and formats the inner one, so 500000 is
     * tried in both formats before 250000.
     */
    private static final CanIdFormat[] canModes = new CanIdFormat[]{CanIdFormat.CAN_11BIT_ISO15765_OBD, CanIdFormat.CAN_29BIT_ISO15765_OBD};
    private static final int[] baudrates = new int[]{500000, 250000};
    private long startTime;
    /**
     * Replies are polled on IDs baseEcuId through baseEcuId + ecuCount - 1; tryDetect sets both
     * values from the ID format.
     */
    private int baseEcuId;
    private int ecuCount;
    /**
     * Request sent during detection; it defaults to {1, 0} in init and can be replaced by session
     * command 3.
     */
    private int[] filterIds;
    private int timeout;
    private SessionData session;
    private BlockingQueue queue;
    /**
     * Maps an ECU address to an int[4096] whose slot 0 is the next write index, starting at 1,
     * with the payload in slots 1 onward.
     */
    private HashMap pendingFrames;
    private HashMap rxStates;
    private MessageDispatcher dispatcher;
    private Obd2Config obd2Settings;

    public ObdProtocol(VciConnection connection, LeopardVciConfig config, SessionData session) {
        super(connection, config);
        this.session = session;
        this.queue = new PriorityBlockingQueue();
        this.pendingFrames = new HashMap();
        this.rxStates = new HashMap();
        this.dispatcher = new MessageDispatcher(this);
        this.obd2Settings = config.getObd2Config();
    }

    /**
     * Registers every response ID and sends the request if it is not empty. It then reads each
     * ECU's ISO 15765 frames into pendingFrames until no reply is pending, or until 500 ms pass
     * without a frame.
     */
    private void sendAndCollect(String request) throws VciException {
        int i;
        for(i = 0; i < this.ecuCount; ++i) {
            int ecuId = this.baseEcuId + i;
            this.connection.setEcuId(ecuId, this.queue);
            // Resetting each state here keeps a pending flag from an earlier request from holding
            // this one open.
            this.rxStates.put(ecuId, ObdProtocol.RxState.RX_UNDEFINED);
        }

        long timeStamp;
        long timeDelta;
        if (request.length() > 0) {
            timeStamp = System.currentTimeMillis();
            timeDelta = timeStamp - this.startTime;
            this.log(LogLevel.DEBUG, String.format("%04d", timeDelta) + " Send: " + request);
            this.connection.write(this.baseEcuId, request);
            long doneStamp = System.currentTimeMillis();
            timeDelta = doneStamp - this.startTime;
            long sendTime = doneStamp - timeStamp;
            this.log(LogLevel.DEBUG, String.format("%04d", timeDelta) + " Send done after :" + sendTime);
            if (sendTime > 200L) {
                this.log(LogLevel.WARNING, "Send request took: " + sendTime);
            }
        }

        // Cleared so sendRequest sees only replies to this request. frameLengths, the announced
        // total per ECU, lives only for this call.
        this.pendingFrames.clear();
        HashMap frameLengths = new HashMap();
        // The first read waits up to 500 ms and each later read 100 ms, as set at the loop's end.
        i = 500;
        boolean bDone = false;
        long receiveTimestamp = 0L;
        int ecuIndex = 0;

        while(true) {
            // Polls the response IDs round-robin, one read per pass.
            QueueEntry entry = this.connection.read(this.baseEcuId + ecuIndex, i);
            if (entry != null) {
                String msg = entry.getRawMessage();
                receiveTimestamp = System.currentTimeMillis();
                timeDelta = receiveTimestamp - this.startTime;
                int[] msgRaw = entry.getData();
                // Element 0 is the ECU address and element 1 the frame type byte; frames of fewer
                // than three values are ignored.
                if (msgRaw != null && msgRaw.length > 2) {
                    long diff = receiveTimestamp - entry.getTimeStamp();
                    this.log(LogLevel.DEBUG, String.format("%04d", timeDelta) + " Received: " + diff + " " + msg);
                    Integer ecuAddr = msgRaw[0];
                    this.rxStates.put(ecuAddr, ObdProtocol.RxState.RX_PENDING);
                    int[] frame = (int[]) this.pendingFrames.get(ecuAddr);
                    if (frame == null) {
                        frame = new int[4096];
                        frame[0] = 1;
                        this.pendingFrames.put(ecuAddr, frame);
                    }

                    int index = 2;
                    int length = 0;
                    boolean bFail = false;
                    // Bits 4-5 of the type byte select the frame kind: 0 single frame, 16 first
                    // frame, 32 consecutive frame. Any other value copies up to 7 bytes from index
                    // 2.
                    switch(msgRaw[1] & 48) {
                        case 0:
                            // The low nibble is the payload length, so a type byte of 3 copies 3
                            // bytes starting at index 2.
                            length = msgRaw[1] & 15;
                            frameLengths.put(ecuAddr, length);
                            // A single frame with 127 and 120 in these places is the
                            // response-pending case. It is not copied, and the ECU stays
                            // RX_PENDING, so collection keeps reading.
                            if (msgRaw.length > 4 && msgRaw[2] == 127 && msgRaw[4] == 120) {
                                bFail = true;
                            }
                            break;
                        case 16:
                            // 12-bit total length. For bytes 0x10 0x14 the total is 20, and this
                            // frame copies 6 bytes from index 3.
                            length = (msgRaw[1] & 15) * 256 + msgRaw[2];
                            frameLengths.put(ecuAddr, length);
                            length = 6;
                            index = 3;
                            break;
                        case 32:
                            index = 2;
                            // A consecutive frame with no first frame before it is dropped.
                            if (frameLengths.get(ecuAddr) == null) {
                                bFail = true;
                                break;
                            }
                            // Remaining bytes are the total minus those stored (frame[0] - 1),
                            // capped at 7. For a total of 20: after the first frame frame[0] is 7,
                            // so 14 remain and 7 are copied. Next 7 remain; then frame[0] reaches
                            // 21.
                            length = (Integer)frameLengths.get(ecuAddr) - frame[0] + 1;
                            if (length > 7) {
                                length = 7;
                            }
                            break;
                        default:
                            length = 7;
                            index = 2;
                    }

                    if (frame != null && !bFail) {
                        int start = frame[0];

                        // Copying stops at the declared length, the end of the frame, or the end
                        // of the 4096 buffer.
                        for(int src = index; src < index + length && src < msgRaw.length && start < frame.length; ++src) {
                            frame[start++] = msgRaw[src];
                        }

                        frame[0] = start;
                        // A cursor one past the total means every byte has arrived; in the
                        // example, 21 equals 20 + 1.
                        if (start == (Integer)frameLengths.get(ecuAddr) + 1) {
                            this.rxStates.put(ecuAddr, ObdProtocol.RxState.RX_DONE);
                        }
                    }
                }
            } else if (!this.hasPendingRx() || System.currentTimeMillis() - receiveTimestamp >= 500L) {
                bDone = true;
            }

            ++ecuIndex;
            if (ecuIndex >= this.ecuCount) {
                ecuIndex = 0;
            }

            if (bDone) {
                return;
            }

            // Shorter waits after the first read keep a round over up to 256 IDs from stalling.
            i = 100;
        }
    }

    /**
     * Configures the connection for the current baudrate and canMode. With detect set, it sends
     * filterIds once and reports success only if some ECU replies. Without it, configuring alone
     * counts as success.
     */
    private boolean tryDetect(boolean detect) throws VciException, WrappedException {
        boolean bDetected = false;

        try {
            this.connection.lock();
            int cofiId;
            // The two formats use different request, response and mask values, and poll 256
            // response IDs for 29-bit against 8 for 11-bit.
            if (this.canMode == CanIdFormat.CAN_29BIT_ISO15765_OBD) {
                cofiId = 417018865;
                this.responseMask = 536870656;
                this.responseId = 417001728;
                this.baseEcuId = 417001728;
                this.ecuCount = 256;
            } else {
                cofiId = 2015;
                this.responseMask = 2040;
                this.responseId = 2024;
                this.baseEcuId = 2024;
                this.ecuCount = 8;
            }

            int i;
            for(i = 0; i < this.ecuCount; ++i) {
                // Empties every response queue so stale frames are not taken as replies to the
                // probe.
                this.connection.clearQueue(this.baseEcuId + i);
            }

            this.resetConfig();
            this.setParameter(ConfigParameter.CP_RxTimeout.getCode(), 10000, ConfigAction.CLEAR);
            this.setParameter(ConfigParameter.CP_CanOperationMode.getCode(), this.canMode.code, ConfigAction.ADD);
            this.setParameter(ConfigParameter.CP_Baudrate.getCode(), this.baudrate, ConfigAction.ADD);
            this.setParameter(ConfigParameter.CP_CanPhysReqId.getCode(), cofiId, ConfigAction.ADD);
            this.setParameter(ConfigParameter.CP_CanRespUSDTId.getCode(), this.responseId, ConfigAction.ADD);
            this.setParameter(ConfigParameter.CP_CanRespUSDTIdMask.getCode(), this.responseMask, ConfigAction.ADD);
            this.setParameter(ConfigParameter.CP_CanFillerByteHandling.getCode(), 1, ConfigAction.ADD);
            this.setParameter(ConfigParameter.CP_DiagnosticProtocolFilter.getCode(), this.protocolFilter, ConfigAction.WRITE);
            this.applyConfig();
            if (detect) {
                // This loop runs exactly once.
                for(i = 1; i > 0; --i) {
                    List result = this.request(this.filterIds);
                    if (result.size() > 0) {
                        bDetected = true;
                        this.log(LogLevel.DEBUG, "Detected CAN bus [BAUDRATE=" + this.baudrate + ", MODE=" + this.canMode + "]");
                        // The pair is written into obd2Settings, the object init reads, so a later
                        // init starts from the detected values.
                        this.obd2Settings.mode = this.canMode;
                        this.obd2Settings.baudrate = this.baudrate;
                        break;
                    }
                }
            } else {
                bDetected = true;
            }

            return bDetected;
        } finally {
            this.connection.unlock();
        }
    }

    /**
     * True if any polled ID is still RX_PENDING, meaning a frame arrived but the message is not
     * complete.
     */
    private boolean hasPendingRx() {
        boolean bPending = false;

        for(int i = 0; i < this.ecuCount; ++i) {
            if (this.rxStates.get(this.baseEcuId + i) == ObdProtocol.RxState.RX_PENDING) {
                bPending = true;
                break;
            }
        }

        return bPending;
    }

    /**
     * Only command 3 is handled: the bytes after it become filterIds, so [3, 1, 0] gives {1, 0}. A
     * lone command byte is ignored.
     */
    @Override
    public final void handleMessage(ByteArray msg) {
        if (msg.length > 0) {
            this.log(LogLevel.DEBUG, "PH command: " + HexCodec.toHex(msg, true));
            switch(msg.getUnsignedByte(0)) {
                case 3:
                    if (msg.length >= 2) {
                        msg.deleteByte(0);
                        this.filterIds = new int[msg.length];

                        for(int i = 0; i < msg.length; ++i) {
                            this.filterIds[i] = msg.getUnsignedByte(i);
                        }
                    }
                    break;
                default:
                    this.log(LogLevel.DEBUG, String.format("PH command %02X not (yet) supported!", msg.getUnsignedByte(0)));
            }

        }
    }

    @Override
    protected final List sendRequest(int[] requestData) throws VciException, WrappedException {
        List responses;
        try {
            this.connection.lock();

            StringBuffer requestBuffer = new StringBuffer();
            responses = new ArrayList();
            // Only the length's low three bits are kept, giving 0 to 7; that many leading bytes
            // are written after the length byte.
            int len = requestData.length & 7;
            requestBuffer.append(String.format("%s REQ" + this.byteFormat, this.header, len));

            for(int i = 0; i < len; ++i) {
                requestBuffer.append(String.format(this.byteFormat, requestData[i]));
            }

            // Firmware below this version gets zero padding out to 7 data bytes.
            if (this.config.getFirmwareVersion() < 264192) {
                for(int pad = len; pad < 7; ++pad) {
                    requestBuffer.append(String.format(this.byteFormat, 0));
                }
            }

            String request = requestBuffer.toString().trim();
            this.sendAndCollect(request);

            for (Map.Entry entry : (Set<Map.Entry>) this.pendingFrames.entrySet()) {
                Integer ecuAddr = (Integer)entry.getKey();
                int[] frame = (int[]) entry.getValue();
                int intLen = frame[0] - 1;
                HexIntValue address = new HexIntValue(ecuAddr);
                ByteArray data = new ByteArray(intLen);

                for(int j = 1; j < intLen + 1; ++j) {
                    data.appendByte(frame[j]);
                }

                responses.add(new EcuResponse(address, data));
            }

            this.log(LogLevel.DEBUG, "Service result: " + responses.toString());
            this.finishRequest();
        } finally {
            this.connection.unlock();
        }

        return responses;
    }

    @Override
    public final void init() {
        try {
            this.connection.lock();
            this.startTime = System.currentTimeMillis();
            this.log(LogLevel.DEBUG, "Init OBDII (phc3)");
            this.filterIds = new int[]{1, 0};
            this.timeout = 3000;
            this.canMode = this.obd2Settings.mode;
            this.baudrate = this.obd2Settings.baudrate;
            this.log(LogLevel.DEBUG, "Init CAN bus [BAUDRATE=" + this.baudrate + ", MODE=" + this.canMode + "]");
            if (this.config.useDiagnosticProtocolFilter()) {
                this.protocolFilter = ChannelProtocolType.OBDII.code;
            } else {
                this.protocolFilter = ChannelProtocolType.TRANSPARENT.code;
            }

            // Session commands are dispatched last, so a command 3 overrides the default
            // filterIds.
            this.dispatcher.dispatch(this.session.children);
        } finally {
            this.connection.unlock();
        }

    }

    @Override
    public final void connect() {
        try {
            VciException lastError = null;
            this.log(LogLevel.DEBUG, "Connecting OBDII (phc3)");

            try {
                this.connection.lock();
                // With a known pair, the channel is configured without probing, and the result of
                // tryDetect is not checked.
                if (this.baudrate > 0 && this.canMode != null) {
                    this.log(LogLevel.DEBUG, "Connect CAN bus [BAUDRATE=" + this.baudrate + ", MODE=" + this.canMode + "]");
                    this.tryDetect(false);
                } else {
                    boolean bDetected = false;
                    int[] rates = baudrates;
                    int rateCount = rates.length;

                    searchLoop:
                    for(int rateIndex = 0; rateIndex < rateCount; ++rateIndex) {
                        this.baudrate = rates[rateIndex];
                        CanIdFormat[] modes = canModes;
                        int modeCount = modes.length;

                        for(int modeIndex = 0; modeIndex < modeCount; ++modeIndex) {
                            this.canMode = modes[modeIndex];
                            this.log(LogLevel.DEBUG, "Try to connect CAN bus [BAUDRATE=" + this.baudrate + ", MODE=" + this.canMode + "]");

                            try {
                                bDetected = this.tryDetect(true);
                                if (bDetected) {
                                    break searchLoop;
                                }
                            } catch (VciException exception) {
                                lastError = exception;
                                // A VciException caused by ObdDetectionException is kept as
                                // lastError and the search moves on. Any other exception stops the
                                // search.
                                if (!(exception.getCause() instanceof ObdDetectionException)) {
                                    throw exception;
                                }
                            }

                            // Each failed attempt closes the channel before the next pair is
                            // tried.
                            this.closeChannel();
                        }
                    }

                    if (!bDetected) {
                        // Resetting both values makes the next connect search again rather than
                        // reuse a pair that failed.
                        this.baudrate = -1;
                        this.canMode = null;
                        if (lastError != null) {
                            throw lastError;
                        }

                        throw new WrappedException("Could not connect to at least one CAN ECU!");
                    }
                }

                return;
            } finally {
                this.connection.unlock();
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, reaches the caller unwrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public final void disconnect() throws VciException {
        try {
            this.connection.lock();
            this.log(LogLevel.DEBUG, "Disconnecting OBDII (phc3)");
            // Only a live connection has its channel closed.
            if (this.connection.isConnected()) {
                this.closeChannel();
            }

            return;
        } finally {
            this.connection.unlock();
        }

    }

    @Override
    public final long getTimeout() {
        return (long)this.timeout;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original Throwable is thrown as is. The RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * UNDEFINED is set before each request, PENDING after any frame from that ECU, and DONE once
     * its message is complete.
     */
    static enum RxState {
        RX_UNDEFINED,
        RX_PENDING,
        RX_DONE
    }
}
