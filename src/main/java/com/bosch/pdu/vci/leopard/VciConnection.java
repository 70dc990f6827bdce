package com.bosch.pdu.vci.leopard;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.driver.VciDriverConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

import unnamed.CanBusErrorCallback;
import unnamed.ChecksumCalculator;
import unnamed.LoggerFactory;
import unnamed.ObdDetectionException;
import unnamed.ObdWireType;
import unnamed.SerialLineReader;
import unnamed.VciInfoParameter;

/**
 * Connection to the Leopard VCI. This class holds the driver connection,
 * the thread for the vciReader and the queues for incoming messages.
 */
public class VciConnection {

    /**
     * Map key of the ACK queue in queues. It is registered in connect() and removed in
     * disconnect(), so read(ACK_QUEUE_ID, ...) returns null while disconnected.
     */
    public static final int ACK_QUEUE_ID = -1;

    /** Logger */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /** Driver connection. */
    private VciDriverConnection driverConnection;

    /** VCI configuration. */
    private LeopardVciConfig config;

    /**
     * Log printer or <code>null</code> if no UI logging desired.
     */
    private ILogPrinter logPrinter;

    /** State callback. */
    private IVciStateCallback stateCallback;

    /** Format to convert a byte into a hex string. */
    private String byteFormat;

    /** Time of the last outgoing message. */
    private volatile long lastActivityTime;

    /** Lock for outgoing messages. */
    private ReentrantLock lock;

    /** Queues for incoming message. */
    private HashMap queues;

    /** ACK queue. */
    private BlockingQueue ackQueue;

    /** Reader thread filling the queues from the input stream. */
    private SerialLineReader vciReader;

    /** Callback notified on CAN bus errors. */
    private CanBusErrorCallback canBusErrorCallback;


    /**
     * Creates a new VCI connection.
     *
     * @param stateCallback State callback.
     * @param logPrinter LogPrinter or <code>null</code> if no UI logging desired.
     */
    public VciConnection(VciDriverConnection driverConnection, LeopardVciConfig config,
            ILogPrinter logPrinter, IVciStateCallback stateCallback) {

        this.driverConnection = driverConnection;
        this.config = config;
        this.logPrinter = logPrinter;
        this.stateCallback = stateCallback;
        // Two-digit hex until setByteFormat() runs; for byte 0x0A, " %02X" gives " 0A" and " %X"
        // gives " A".
        byteFormat = " %02X";
        // Starting at "now" keeps btSessionControl() from sending SEC until 25 s after
        // construction.
        lastActivityTime = System.currentTimeMillis();
        lock = new ReentrantLock();
        queues = new HashMap();
        // PriorityBlockingQueue orders by natural ordering, so entries put here must be
        // Comparable.
        ackQueue = new PriorityBlockingQueue();
    }

    /**
     * Executes a debug query.
     *
     * @param arg Byte written to the debug query
     *
     * @return String representing output or null if
     *         no DBG response was received
     */
    private String queryDebugByte(byte arg) throws VciException {
        String result = null;
        // The Byte argument is formatted as an unsigned byte, so a negative value such as -1
        // becomes " FF".
        String command = String.format("%s DBG" + byteFormat, ObdWireType.W1, Byte.valueOf(arg));
        // The checksum is added before logging, so the log shows the exact text sent.
        command = prependChecksum(command);
        log(ILogPrinter.LogLevel.DEBUG, command);

        OutputStream output = driverConnection.getOutputStream();
        if (output == null) {
            throw new VciException("Connection not open");
        }

        QueueEntry entry = null;
        // Counts as activity, so btSessionControl() does not send SEC right after a debug query.
        lastActivityTime = System.currentTimeMillis();
        long time = lastActivityTime;

        // Drains stale ACK queue entries without waiting, so the read after the write gets this
        // request's reply. read() also checks for CAN bus errors, so a stale error entry throws
        // here before anything is sent.
        do {
            entry = read(ACK_QUEUE_ID, 0);
            if (entry != null) {
                long ms = entry.getTimeStamp() - time;
                log(ILogPrinter.LogLevel.DEBUG, "Skipped:" + ms + " " + entry.getRawMessage());
            }
        } while (entry != null);

        try {
            byte[] bytes = command.getBytes("UTF-8");
            output.write(bytes);
            // Every command is terminated by a carriage return (0x0D).
            output.write(0x0D);
            output.flush();
        } catch (IOException e) {
            throw new VciException("Failed to write output stream", e);
        }

        // A timeout or a reply that is not DBG yields null instead of an exception, unlike
        // writeAndAwaitAck().
        entry = read(ACK_QUEUE_ID, 500L);

        if ((entry != null) && "DBG".equals(entry.getMessageType())) {
            result = entry.getValue();
        }

        return result;
    }

    /**
     * Processes a VCI info request by a debug query.
     *
     * @param param VCI info parameter
     * @return VCI info parameter value or null if no response was received
     */
    private String readInfo(VciInfoParameter param) throws VciException {
        return queryDebugByte(param.command);
    }

    /**
     * Prepends checksum to command string, if necessary.
     * @param cmdString the command string to prepend a checksum to.
     * @return The prepared command string.
     * @throws VciException
     */
    private String prependChecksum(String cmdString) throws VciException {
        // Uses the same firmware threshold as setByteFormat(). Below it, commands carry a checksum
        // and two-digit hex. At or above it, there is no checksum and no padding.
        if (config.getFirmwareVersion() < 264192) {
            cmdString = ChecksumCalculator.calculate(cmdString) + " " + cmdString;
        }
        return cmdString;
    }

    /**
     * Sends a message to Leopard and waits for ACK/RDY.
     *
     * @param outBytes Bytes to send
     * @throws VciException
     */
    private void writeAndAwaitAck(int queueId, byte[] outBytes) throws VciException {
        // Callers must hold the lock (see lock()); this method does not take it.
        QueueEntry entry = null;
        OutputStream output = driverConnection.getOutputStream();
        if (output != null) {
            long time = System.currentTimeMillis();
            lastActivityTime = time;

            // Empties the target queue so only responses to this message remain there for the
            // caller.
            do {
                entry = read(queueId, 0);
                if (entry != null) {
                    long ms = entry.getTimeStamp() - time;
                    log(ILogPrinter.LogLevel.DEBUG, "Skipped:" + ms + " " + entry.getRawMessage());
                }
            } while (entry != null);

            // The ACK queue is drained as well, unless it is the target queue and was already
            // drained above.
            if (queueId != ACK_QUEUE_ID) {
                do {
                    entry = read(ACK_QUEUE_ID, 0);
                    if (entry != null) {
                        long ms = entry.getTimeStamp() - time;
                        log(ILogPrinter.LogLevel.DEBUG, "Skipped:" + ms + " " + entry.getRawMessage());
                    }
                } while (entry != null);
            }

            try {
                output.write(outBytes);
                output.write(0x0D);
                output.flush();
            } catch (IOException e) {
                throw new VciException("Failed to write output stream", e);
            }

            // The ACK/RDY is always awaited on the ACK queue, whatever queueId is. Responses for
            // queueId stay queued for the caller. A 1000 ms timeout throws.
            entry = read(ACK_QUEUE_ID, 1000L);

            if (entry == null) {
                throw new VciException("Missing ACK/RDY! VCI communication problem detected!");
            }
            log(ILogPrinter.LogLevel.DEBUG, entry.getRawMessage());
        } else {
            throw new VciException("Connection not open");
        }
    }

    /**
     * Processes an VciEntry and throws an Exception on CAN bus error.
     *
     * @param entry VciEntry to be processed
     */
    private void checkCanBusError(QueueEntry entry) throws VciException {
        if (entry != null) {
            String messageType = entry.getMessageType();
            int code = entry.getCode();

            // ACK with code 5 or RDY with code 3 means a CAN bus error. The entry is already
            // consumed, and the callback runs before the exception.
            if (("ACK".equals(messageType) && (code == 5))
                    || ("RDY".equals(messageType) && (code == 3))) {

                // send CAN bus error notification
                if (canBusErrorCallback != null) {
                    canBusErrorCallback.onCanBusError();
                }

                // throw exception

                ObdDetectionException obdDetectionException;
                String message = "CAN bus error detected";
                obdDetectionException = new ObdDetectionException(ObdDetectionException.Reason.DETECTED, message);
                throw new VciException(obdDetectionException.getMessage(), obdDetectionException);
            }
        }
    }


    /**
     * Sends a session control message if no message was sent for more than 25 seconds.
     */
    public void btSessionControl() throws VciException {
        // Sends SEC only after more than 25000 ms without outgoing messages. The write resets
        // lastActivityTime, so the next SEC is at least another 25 s later.
        if (isConnected() && ((System.currentTimeMillis() - lastActivityTime) > 25000L)) {
            log(ILogPrinter.LogLevel.DEBUG, "Send Session Control Message");
            try {
                // Blocks while another thread holds the lock for a write and its ACK wait.
                lock();
                write(String.format("%s SEC", ObdWireType.W1));
            } finally {
                unlock();
            }
        }
    }

    /**
     * Clear queue for a given ECU ID.
     *
     * @param id ECU ID
     */
    public void clearQueue(int id) {
        // The queue is emptied before removal, so a caller still holding a reference sees no stale
        // entries.
        BlockingQueue queue = (BlockingQueue) queues.get(id);
        if (queue != null) {
            queue.clear();
            queues.remove(id);
        }
    }

    /**
     * Connect the underlying physical connection and start the VciReader thread.
     */
    public void connect() throws VciException {
        logger.info("Connecting Leopard VciConnection");

        driverConnection.connect();

        // configure ACK queue
        setEcuId(ACK_QUEUE_ID, ackQueue);

        // The ACK queue is registered before the reader starts, so the first ACK already has a
        // target queue.
        vciReader = new SerialLineReader(queues, stateCallback, driverConnection.getInputStream());
        new Thread(vciReader).start();

        logger.info("Connected Leopard VciConnection");
    }


    /**
     * Disconnect underlying physical connection and stop VciReader thread.
     */
    public void disconnect() {
        logger.info("Disconnecting Leopard VciConnection");

        // Removes the ACK queue, so later reads and writes get no ACK and writeAndAwaitAck()
        // throws.
        clearQueue(ACK_QUEUE_ID);

        if (vciReader != null) {
            vciReader.log.info("Shutting down VciReader");
            // The stop flag is set before the input stream is closed.
            vciReader.stopRequested = true;
            try {
                vciReader.input.close();
            } catch (IOException e) {
                vciReader.log.error("Error closing inputStream during shutdown", e);
            }
            vciReader = null;
        }

        driverConnection.disconnect();

        logger.info("Disconnected Leopard VciConnection");
    }


    /**
     * Get the format string for byte conversion based on firmware version.
     * @return Returns current byte Format.
     */
    public String getByteFormat() {
        return byteFormat;
    }


    public boolean isConnected() {
        // A null output stream is taken as "not connected" throughout this class.
        return driverConnection.getOutputStream() != null;
    }


    /**
     * VCI is not thread-safe, so we use a lock for
     * outgoing messages. It must be held when calling "write"
     * and while waiting for the response.
     */
    public void lock() {
        // Reentrant: every lock() needs a matching unlock() by the same thread.
        lock.lock();
        log(ILogPrinter.LogLevel.DEBUG, "VciConnection locked (hold count=" + lock.getHoldCount() + ")");
    }

    /**
     * Sends a log message via log printer.
     *
     * @param level Log level.
     * @param msg Log message.
     */
    public void log(ILogPrinter.LogLevel level, String msg) {

        // Every message goes to the logger. Only levels at or above DEBUG are passed on to the UI
        // printer.
        logger.debug(msg);

        if ((logPrinter != null) && (level.ordinal() >= ILogPrinter.LogLevel.DEBUG.ordinal())) {
            logPrinter.log(level, msg);
        }
    }


    /**
     * Read next entry from response queue of a specific ECU.
     * If the buffer is empty and timeOut is greater than zero, then wait for a given time.
     * If timeout = 0 then method returns immediatly.
     *
     * @param id ECU id
     * @param timeOut Time out in ms
     * @return QueueEntry or null.
     */
    public QueueEntry read(int id, long timeOut) throws VciException {
        QueueEntry retval = null;

        try {
            BlockingQueue queue = (BlockingQueue) queues.get(id);

            if (queue != null) {
                // timeOut 0 polls without waiting. An unknown id returns null at once, and an
                // interrupt throws a VciException.
                retval = (QueueEntry) queue.poll(timeOut, TimeUnit.MILLISECONDS);
                // check for CAN bus error
                checkCanBusError(retval);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new VciException("Interrupted while waiting for VCI response", e);
        }

        return retval;
    }


    /**
     * Reads the acceleration.
     *
     * @return VCI acceleration response, parsed by caller
     * @throws VciException
     */
    public String readAcceleration() throws VciException {
        return readInfo(VciInfoParameter.ACCELERATION);
    }


    /**
     * Reads the device name.
     *
     * @return VCI device name response, parsed by caller
     * @throws VciException
     */
    public String readDeviceName() throws VciException {
        return readInfo(VciInfoParameter.DEVICE_NAME);
    }


    /**
     * Reads the hardware version. Spaces in the response are replaced by dots.
     *
     * @return VCI hardware response, parsed by caller
     * @throws VciException
     */
    public String readHardwareId() throws VciException {
        String result = readInfo(VciInfoParameter.HW_ID);
        // For example, "1 2 3" becomes "1.2.3".
        if (result != null) {
            result = result.replace(' ', '.');
        }
        return result;
    }


    /**
     * Reads the internal temperature.
     *
     * @return VCI internal temperature response, parsed by caller
     * @throws VciException
     */
    public String readInternalTemperature() throws VciException {
        return readInfo(VciInfoParameter.TEMPERATURE);
    }


    /**
     * Reads the Bluetooth MAC address. The space separated bytes of the response
     * are joined in reverse order with colons.
     *
     * @return Bluetooth address of the VCI
     * @throws VciException
     */
    public String readMAC() throws VciException {
        String result = null;
        String rawResult = readInfo(VciInfoParameter.MAC);
        if (rawResult != null) {
            String[] addresBytes = rawResult.split(" ");
            int len = addresBytes.length;
            // A single token gives null. For example, "11 22 33 44 55 66" becomes
            // "66:55:44:33:22:11".
            if (len > 1) {
                StringBuffer resultAddresBuffer = new StringBuffer();
                resultAddresBuffer.append(addresBytes[len - 1]);
                for (int i = len - 2; i >= 0; i--) {
                    resultAddresBuffer.append(":");
                    resultAddresBuffer.append(addresBytes[i]);
                }
                result = resultAddresBuffer.toString();
            }
        }
        return result;
    }


    /**
     * Reads the production number of the VCI.
     *
     * @return VCI production number response, parsed by caller
     * @throws VciException
     */
    public String readProductionNumber() throws VciException {
        return readInfo(VciInfoParameter.PRODUCTION_NUMBER);
    }


    /**
     * Reads software version. Spaces in the response are replaced by dots.
     *
     * @return VCI software version response, parsed by caller
     * @throws VciException
     */
    public String readSoftwareId() throws VciException {
        String result = readInfo(VciInfoParameter.SW_ID);
        if (result != null) {
            result = result.replace(' ', '.');
        }
        return result;
    }


    /**
     * Reads the software status.
     *
     * @return VCI software status response, parsed by caller
     * @throws VciException
     */
    public String readSoftwareStatus() throws VciException {
        return readInfo(VciInfoParameter.SW_STATUS);
    }


    /**
     * Reads the state of terminal 15.
     *
     * @return VCI state of the connected terminals, parsed by caller
     * @throws VciException
     */
    public String readStatusTerminal15() throws VciException {
        return readInfo(VciInfoParameter.TERMINAL_15);
    }


    /**
     * Reads the supply voltage of VCI.
     *
     * @return VCI supply voltage response, parsed by caller
     * @throws VciException
     */
    public String readVoltage() throws VciException {
        return readInfo(VciInfoParameter.VOLTAGE);
    }


    /**
     * Sets the byte format for byte conversion to hex strings
     * depending on the firmware version.
     */
    public void setByteFormat() {
        // Must run once the firmware version is known, since queryDebugByte() uses byteFormat.
        if (config.getFirmwareVersion() >= 264192) {
            byteFormat = " %X";
        } else {
            byteFormat = " %02X";
        }
    }


    /**
     * Set CAN bus error callback.
     * @param canBusErrorCallback Callback which will be called if VCI reports a CAN bus error
     */
    public void setCanBusErrorCallback(CanBusErrorCallback canBusErrorCallback) {
        this.canBusErrorCallback = canBusErrorCallback;
    }


    /**
     * Sets the queue for a specific ECU.
     *
     * @param id ECU id or ACK_QUEUE_ID if used for ACK
     * @param queue Queue for the given ecu or ackQueue for ACKs
     */
    public void setEcuId(int id, BlockingQueue queue) {
        // The given queue is emptied even when it is already registered under this id. A replaced
        // queue is only unmapped, not cleared.
        queue.clear();
        BlockingQueue oldQueue = (BlockingQueue) queues.get(id);

        if ((oldQueue == null) || !oldQueue.equals(queue)) {
            queues.remove(id);
            queues.put(id, queue);
        }
    }


    /**
     * Unlock VciConnection.
     */
    public void unlock() {
        try {
            lock.unlock();
            log(ILogPrinter.LogLevel.DEBUG, "VciConnection unlocked (hold count=" + lock.getHoldCount() + ")");
        } catch (IllegalMonitorStateException e) {
            log(ILogPrinter.LogLevel.ERROR, "Thread did not hold lock on VciConnection!");
            log(ILogPrinter.LogLevel.ERROR, e.getMessage());
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            log(ILogPrinter.LogLevel.ERROR, sw.toString());
            // Rethrown after logging, so a caller that did not hold the lock still fails.
            throw e;
        }
    }

    /**
     * Writes a message to the VCI for the given queue ID.
     *
     * @param queueId The ID of the VCI queue corresponding to the message text.
     * @param messages A formated message text.
     *
     * @throws VciException
     */
    public void write(int queueId, String messages) throws VciException {
        // The checksum is prepended before UTF-8 encoding and logging.
        messages = prependChecksum(messages);
        log(ILogPrinter.LogLevel.DEBUG, messages);
        try {
            byte[] outBytes = messages.getBytes("UTF-8");
            writeAndAwaitAck(queueId, outBytes);
        } catch (IOException e) {
            throw new VciException("Failed to encode message string", e);
        }
    }

    /**
     * Writes a message to the VCI for the default queue ID.
     *
     * @param messages A formated message text.
     *
     * @throws VciException
     */
    public void write(String messages) throws VciException {
        // Both the response and the ACK are expected on the ACK queue.
        write(ACK_QUEUE_ID, messages);
    }

}
