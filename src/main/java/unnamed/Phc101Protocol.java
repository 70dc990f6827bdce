/*
 * Talks to one ECU over 11-bit ISO 15765 CAN, using a single request ID and response ID. init sets
 * defaults and presets chosen by the session key. It then dispatches session commands through
 * handleMessage, which may override them, before applySession. connect opens and configures the
 * channel and sends initSequence if there is one. sendRequest builds one request, repeats it on no
 * reply, waits out response-pending replies and returns a single response.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.leopard.ILogPrinter.LogLevel;
import com.bosch.pdu.vci.leopard.LeopardVciConfig;
import com.bosch.pdu.vci.leopard.QueueEntry;
import com.bosch.pdu.vci.leopard.VciConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class Phc101Protocol extends AbstractProtocol implements MessageListener {
    private long startTime;
    /**
     * Fixed at 3000 by init and only returned by getTimeout.
     */
    private int responseTimeout;
    /**
     * Extra attempts when no reply arrives; it defaults to 0 and is set by command 4.
     */
    private int retryCount;
    /**
     * Request sent by connect after setup; null means none.
     */
    private int[] initSequence;
    /**
     * Wait in ms for each read; it defaults to 500 and is set by command 10.
     */
    private int rxTimeout;
    private SessionData session;
    private BlockingQueue queue;
    private MessageDispatcher dispatcher;

    public Phc101Protocol(VciConnection connection, LeopardVciConfig config, SessionData session) {
        super(connection, config);
        this.session = session;
        this.queue = new PriorityBlockingQueue();
        this.dispatcher = new MessageDispatcher(this);
    }

    /**
     * Sends and reads using rxTimeout as the per-read wait.
     */
    private int[] sendAndReceive(String request) throws VciException {
        return this.sendAndReceiveWithTimeout(request, this.rxTimeout);
    }

    /**
     * Writes the request when it is not empty, then reads frames from responseId until the payload
     * is complete, or a read returns nothing within timeout. An empty request only reads, which is
     * how response-pending waits are done.
     */
    private int[] sendAndReceiveWithTimeout(String request, int timeout) throws VciException {
        boolean bDone = false;
        // 4096 means no length is known yet; only the first single or first frame replaces it.
        int length = 4096;
        int[] data = null;
        if (request.length() > 0) {
            this.connection.setEcuId(this.responseId, this.queue);
            long timeStamp = System.currentTimeMillis();
            long timeDelta = timeStamp - this.startTime;
            this.log(LogLevel.DEBUG, String.format("%04d", timeDelta) + " Send: " + request);
            this.connection.write(this.responseId, request);
            long doneStamp = System.currentTimeMillis();
            timeDelta = doneStamp - this.startTime;
            long sendTime = doneStamp - timeStamp;
            this.log(LogLevel.DEBUG, String.format("%04d", timeDelta) + " Send done after :" + sendTime);
            if (sendTime > 200L) {
                this.log(LogLevel.WARNING, "Send request took: " + sendTime);
            }

            // A request without REQ expects no reply, so null is returned without reading.
            if (!request.contains("REQ")) {
                return null;
            }
        }

        do {
            QueueEntry entry = this.connection.read(this.responseId, timeout);
            if (entry == null) {
                bDone = true;
            } else if (entry.getAddress() == this.responseId) {
                long timeStamp = System.currentTimeMillis();
                long timeDelta = timeStamp - this.startTime;
                long diff = timeStamp - entry.getTimeStamp();
                String msg = entry.getRawMessage();
                this.log(LogLevel.DEBUG, String.format("%04d", timeDelta) + " Received: " + diff + " " + msg);
                int indexOffset = 0;
                // An extended address byte comes first, so the frame type byte moves one place
                // right.
                if (this.extendedAddress > 0) {
                    ++indexOffset;
                }

                // payload starts after the PCI byte
                int index = indexOffset + 1;
                switch(entry.getByte(indexOffset) & 48) {
                    case 0:
                        if (length == 4096) {
                            length = entry.getByte(indexOffset) & 15;
                        }
                        break;
                    case 16:
                        if (length == 4096) {
                            // The first frame's length is 12 bits: 0x10 0x14 gives 20, and the
                            // payload starts one byte later.
                            length = (entry.getByte(indexOffset) & 15) * 256;
                            length += entry.getByte(++indexOffset);
                            ++index;
                        }
                }

                data = entry.getData(data, index, length);
                // Done when getData returns null or its array has reached the expected length.
                if (data == null || length == data.length) {
                    bDone = true;
                }
            }
        } while(!bDone);

        return data;
    }

    @Override
    public final void handleMessage(ByteArray msg) {
        if (msg.length > 0) {
            this.log(LogLevel.DEBUG, "PH command: " + HexCodec.toHex(msg, true));
            switch(msg.getUnsignedByte(0)) {
                case 1:
                    if (msg.length == 3) {
                        // The baud rate arrives in kbit/s, low byte first. Bytes F4 01 give 500,
                        // which becomes 500000; 33, 83 and 95 map to the exact rates listed.
                        this.baudrate = msg.getUnsignedByte(1) + msg.getUnsignedByte(2) * 256;
                        switch(this.baudrate) {
                            case 33:
                                this.baudrate = 33333;
                                break;
                            case 83:
                                this.baudrate = 83333;
                                break;
                            case 95:
                                this.baudrate = 95238;
                                break;
                            default:
                                this.baudrate *= 1000;
                        }
                    }
                    break;
                case 13:
                    if (msg.length == 3) {
                        this.interByteTime = msg.getUnsignedByte(1);
                        // The second byte is halved, so 20 gives an interFrameTime of 10.
                        this.interFrameTime = msg.getUnsignedByte(2) / 2;
                    }
                    break;
                default:
                    this.log(LogLevel.DEBUG, String.format("PH command %02X not (yet) supported!", msg.getUnsignedByte(0)));
                    break;
                case 2:
                case 9:
                    if (msg.length == 5) {
                        // Masking the high byte to 3 bits keeps IDs within 11 bits. Bytes 224 and
                        // 7 give 224 + 7 * 256 = 2016.
                        this.requestId = msg.getUnsignedByte(1) + (msg.getUnsignedByte(2) & 7) * 256;
                        this.responseId = msg.getUnsignedByte(3) + (msg.getUnsignedByte(4) & 7) * 256;
                        this.canMode = CanIdFormat.CAN_11BIT_ISO15765;
                    }
                    break;
                case 3:
                    if (msg.length >= 2) {
                        msg.deleteByte(0);
                        // The bytes after the command byte become the init request; a command with
                        // nothing after it clears it.
                        this.initSequence = new int[msg.length];

                        for(int i = 0; i < msg.length; ++i) {
                            this.initSequence[i] = msg.getUnsignedByte(i);
                        }
                    } else {
                        this.initSequence = null;
                    }
                    break;
                case 4:
                    if (msg.length == 2) {
                        this.retryCount = msg.getUnsignedByte(1);
                    }
                    break;
                case 5:
                    if (msg.length == 2) {
                        this.extendedAddress = msg.getUnsignedByte(1);
                    } else {
                        // A bare command 5 turns extended addressing off.
                        this.extendedAddress = 0;
                    }
                    break;
                case 10:
                    if (msg.length == 3) {
                        // Low byte first, so bytes F4 01 give 500 ms.
                        this.rxTimeout = msg.getUnsignedByte(1) + msg.getUnsignedByte(2) * 256;
                    }
                    break;
                case 12:
                    if (msg.length == 6) {
                        this.requestId = msg.getUnsignedByte(1) + (msg.getUnsignedByte(2) & 7) * 256;
                        this.responseId = msg.getUnsignedByte(3) + (msg.getUnsignedByte(4) & 7) * 256;
                        this.extendedAddress = msg.getUnsignedByte(5);
                        this.canMode = CanIdFormat.CAN_11BIT_ISO15765;
                    }
                    break;
                case 14:
                    if (msg.length == 2) {
                        this.frameDelay = msg.getUnsignedByte(1);
                    }
            }

        }
    }

    @Override
    protected final List sendRequest(int[] requestData) throws VciException, WrappedException {
        int headerLength;
        List responses = new ArrayList();

        try {
            this.connection.lock();
            StringBuffer requestBuffer = new StringBuffer();
            requestBuffer.append(String.format("%s REQ", this.header));
            if (this.extendedAddress > 0) {
                requestBuffer.append(String.format(this.byteFormat, this.extendedAddress));
                // headerLength counts the bytes before the data: the length byte, plus the
                // extended address if one is set.
                headerLength = 2;
            } else {
                headerLength = 1;
            }

            // The length byte is the plain data count, written without masking.
            requestBuffer.append(String.format(this.byteFormat, requestData.length));

            for(int i = 0; i < requestData.length; ++i) {
                requestBuffer.append(String.format(this.byteFormat, requestData[i]));
            }

            if (this.config.getFirmwareVersion() < 264192 && this.paddingEnabled == 1) {
                // Pads the frame to 8 bytes. With 2 data bytes and no extended address, padding
                // starts at 3 and adds 5 bytes.
                for(int pad = requestData.length + headerLength; pad < 8; ++pad) {
                    requestBuffer.append(String.format(this.byteFormat, this.paddingByte));
                }
            }

            String request = requestBuffer.toString().trim();
            int[] result = this.sendAndReceive(request);
            int nr = this.retryCount;

            // Repeats the whole request up to retryCount times while reads return nothing.
            while(result == null && nr > 0) {
                this.log(LogLevel.DEBUG, "No response from ECU. Repeat request!");
                result = this.sendAndReceive(request);
                --nr;
            }

            // While the reply is response-pending, the loop only reads, waiting up to 5000 ms for
            // the next reply.
            for(; result != null && result.length >= 3 && result[0] == 127 && result[2] == 120; result = this.sendAndReceiveWithTimeout("", 5000)) {
                this.log(LogLevel.DEBUG, "Got ResponsePending 0x78. Waiting for positive response!");
            }

            if (result == null) {
                throw new WrappedException("No response from ECU!");
            }

            // The response is labelled with requestId, not the ID that answered.
            HexIntValue address = new HexIntValue(this.requestId);
            ByteArray data = new ByteArray(result.length);

            for(int i = 0; i < result.length; ++i) {
                data.appendByte(result[i]);
            }

            responses.add(new EcuResponse(address, data));
        } finally {
            try {
                // finishRequest runs whether or not the request failed, and the unlock runs even
                // if finishRequest throws.
                this.finishRequest();
            } finally {
                this.connection.unlock();
            }

        }

        this.log(LogLevel.DEBUG, "Service result: " + responses.toString());
        return responses;
    }

    @Override
    public final void init() throws VciException {
        try {
            this.connection.lock();
            this.startTime = System.currentTimeMillis();
            this.log(LogLevel.DEBUG, "Init phc101");
            this.canMode = CanIdFormat.CAN_11BIT_ISO15765;
            this.baudrate = 500000;
            this.interByteTime = 16;
            this.interFrameTime = 5;
            this.frameDelay = 10;
            this.rxTimeout = 500;
            this.retryCount = 0;
            this.responseTimeout = 3000;
            this.paddingEnabled = 1;
            this.paddingByte = 0;
            this.extendedAddress = 0;
            if (this.config.useDiagnosticProtocolFilter()) {
                this.protocolFilter = ChannelProtocolType.UDS_KWP.code;
            } else {
                this.protocolFilter = ChannelProtocolType.TRANSPARENT.code;
            }

            String key = this.session.key;
            if ("ppc_101_1.dl".equalsIgnoreCase(key)) {
                this.requestId = 1472;
                this.responseId = 1728;
                this.responseMask = 2047;
                this.initSequence = new int[]{16, 137};
            } else if ("ppc_101_2.dl".equalsIgnoreCase(key)) {
                this.requestId = 1520;
                this.responseId = 1776;
                this.responseMask = 2047;
                this.initSequence = new int[]{16, 134};
            }

            this.dispatcher.dispatch(this.session.children);
            this.applySession(this.session);
        } finally {
            this.connection.unlock();
        }

    }

    @Override
    public final void connect() throws VciException, WrappedException {
        this.log(LogLevel.DEBUG, "Connecting phc101");

        try {
            this.connection.lock();
            // Drops stale frames on the response ID before the channel is opened.
            this.connection.clearQueue(this.responseId);
            this.resetConfig();
            this.openChannel();
            this.applyConfig();
            // The init request goes through request like any other, so a missing reply fails
            // connect.
            if (this.initSequence != null) {
                this.request(this.initSequence);
            }
        } catch (VciException exception) {
            try {
                this.closeChannel();
            } catch (VciException ignored) {
                // the original failure is rethrown below
            }

            throw exception;
        } catch (WrappedException exception) {
            try {
                this.closeChannel();
            } catch (VciException ignored) {
                // the original failure is rethrown below
            }

            throw exception;
        } finally {
            this.connection.unlock();
        }

    }

    @Override
    public final void disconnect() throws VciException {
        this.log(LogLevel.DEBUG, "Disconnecting phc101");

        try {
            this.connection.lock();
            // The channel is closed only while the connection is live.
            if (this.connection.isConnected()) {
                this.closeChannel();
            }
        } finally {
            this.connection.unlock();
        }

    }

    @Override
    public final long getTimeout() {
        return (long)this.responseTimeout;
    }
}
