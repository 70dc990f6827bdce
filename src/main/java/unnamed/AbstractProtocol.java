package unnamed;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.leopard.ILogPrinter.LogLevel;
import com.bosch.pdu.vci.leopard.LeopardVciConfig;
import com.bosch.pdu.vci.leopard.VciConnection;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the Leopard protocol handlers: the VCI connection and its configuration, the channel
 * ("C1") the handler talks on and the bus settings that session commands fill in. The channel is
 * driven with text lines on the VCI connection:
 * "<channel> OPN <protocol filter>" opens it, "<channel> CFG <code> <value>" sets a parameter
 * (ConfigParameter, value in hex) and "<channel> CLS" closes it; requests go out as
 * "<channel> REQ ..." from the handlers.
 */
public abstract class AbstractProtocol implements RemoteProtocol {

    protected final VciConnection connection;
    protected final LeopardVciConfig config;
    /** The channel prefix of every line this handler writes. */
    protected String header;
    /** How a byte is written on the line (" %02X" before firmware 0x040800, " %X" from it on). */
    protected String byteFormat;

    protected int baudrate = -1;
    protected CanIdFormat canMode;
    protected int requestId;
    protected int responseId;
    protected int responseMask;
    protected int extendedAddress;
    protected int protocolFilter;
    protected int paddingEnabled;
    protected int paddingByte;
    protected int interByteTime;
    protected int interFrameTime;
    protected int frameDelay;

    private final Map<Integer, Integer> pendingParameters = new LinkedHashMap<Integer, Integer>();
    private boolean channelOpen;
    private boolean parametersWritten;
    private long lastRequestEnd;

    protected AbstractProtocol(VciConnection connection, LeopardVciConfig config) {
        this.connection = connection;
        this.config = config;
        this.header = ObdWireType.C1.name();
        this.byteFormat = connection.getByteFormat();
    }

    public final void log(LogLevel level, String message) {
        connection.log(level, message);
    }

    /** Sends one request to the ECU(s) and returns their answers (EcuResponse). */
    public final List request(int[] data) throws VciException, WrappedException {
        return sendRequest(data);
    }

    protected abstract List sendRequest(int[] data) throws VciException, WrappedException;

    /** Called when a request's answers are in; remembers when the bus was last used. */
    protected final void finishRequest() {
        lastRequestEnd = System.currentTimeMillis();
    }

    /** Takes the protocol handler's session settings; subclasses read what they need before. */
    protected final void applySession(SessionData session) {
        log(LogLevel.DEBUG, "Session " + (session != null ? session.title + "/" + session.key : "none") + " on " + header);
    }

    /** Starts a new parameter set. */
    protected final void resetConfig() {
        pendingParameters.clear();
        parametersWritten = false;
    }

    protected final void setParameter(int code, int value, ConfigAction action) throws VciException {
        if (action == ConfigAction.CLEAR) {
            pendingParameters.clear();
        }
        pendingParameters.put(code, value);
        if (action == ConfigAction.WRITE) {
            writePending();
        }
    }

    /** Sends one parameter to the VCI at once. */
    protected final void setParameter(int code, int value) throws VciException {
        writeParameter(code, value);
    }

    protected final void openChannel() throws VciException {
        connection.write(String.format("%s OPN" + byteFormat, header, protocolFilter));
        channelOpen = true;
    }

    /**
     * Opens the channel if needed and sends the parameter set; when none was set up, the bus
     * settings of this handler are sent.
     */
    protected final void applyConfig() throws VciException {
        if (!channelOpen) {
            openChannel();
        }
        if (!parametersWritten && pendingParameters.isEmpty()) {
            if (baudrate > 0) {
                pendingParameters.put(ConfigParameter.CP_Baudrate.getCode(), baudrate);
            }
            if (canMode != null) {
                pendingParameters.put(ConfigParameter.CP_CanOperationMode.getCode(), canMode.code);
            }
            if (requestId > 0) {
                pendingParameters.put(ConfigParameter.CP_CanPhysReqId.getCode(), requestId);
            }
            if (responseId > 0) {
                pendingParameters.put(ConfigParameter.CP_CanRespUSDTId.getCode(), responseId);
            }
            if (responseMask > 0) {
                pendingParameters.put(ConfigParameter.CP_CanRespUSDTIdMask.getCode(), responseMask);
            }
            if (extendedAddress > 0) {
                pendingParameters.put(ConfigParameter.CP_ExtendedAddress.getCode(), extendedAddress);
            }
            pendingParameters.put(ConfigParameter.CP_CanFillerByteHandling.getCode(), paddingEnabled);
            pendingParameters.put(ConfigParameter.CP_DiagnosticProtocolFilter.getCode(), protocolFilter);
        }
        writePending();
    }

    protected final void closeChannel() throws VciException {
        channelOpen = false;
        pendingParameters.clear();
        parametersWritten = false;
        connection.write(String.format("%s CLS", header));
    }

    private void writePending() throws VciException {
        for (Map.Entry<Integer, Integer> parameter : pendingParameters.entrySet()) {
            writeParameter(parameter.getKey(), parameter.getValue());
        }
        pendingParameters.clear();
        parametersWritten = true;
    }

    private void writeParameter(int code, int value) throws VciException {
        connection.write(String.format("%s CFG" + byteFormat + " %X", header, code, value));
    }
}
