/*
 * Extends the VCI connection with the raw operations a firmware update needs: probing the dongle's
 * hardware and software ids on connect, sending the UPD command as text, and writing binary
 * slices. The firmware version held in the shared LeopardVciConfig decides the wire format. Below
 * 264192 each text frame gets a checksum prefix and two-digit bytes; at or above it, neither.
 * connect(true) sets that version from the dongle's replies, so it should run before
 * writeUpdMessage. Both write methods first drain queued replies, then write to the driver's
 * output stream, then block for one reply.
 */
package de.velleren.common.library.dongle.fwupdate;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.driver.VciDriverConnection;
import com.bosch.pdu.vci.leopard.ILogPrinter;
import com.bosch.pdu.vci.leopard.IVciStateCallback;
import com.bosch.pdu.vci.leopard.LeopardVciConfig;
import com.bosch.pdu.vci.leopard.QueueEntry;
import com.bosch.pdu.vci.leopard.VciConnection;

import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

import unnamed.ChecksumCalculator;
import unnamed.HexParser;
import unnamed.ObdDetectionException;
import unnamed.ObdWireType;
import unnamed.SecuredInputStream;
import unnamed.SecuredOutputStream;

public class FWUpdateVciConnection extends VciConnection {

    /**
     * Kept here as well as passed to the superclass so the write methods can reach the raw output
     * stream and clear() can drop it; it is null after clear().
     */
    private VciDriverConnection driverConnection;
    /**
     * Format appended for the byte value: with value 1, " %02X" yields " 01" and " %X" yields "
     * 1". Only writeUpdMessage uses it.
     */
    private String byteFormat = " %02X";

    /**
     * The same object given to the superclass; connect changes its firmware version, while
     * prependChecksum and setByteFormat read it.
     */
    private final LeopardVciConfig leopardConfig;

    public FWUpdateVciConnection(final VciDriverConnection driverConnection,
                                 final LeopardVciConfig leopardConfig,
                                 final ILogPrinter logger,
                                 final IVciStateCallback stateCallback) {

        super(driverConnection, leopardConfig, logger, stateCallback);

        this.driverConnection = driverConnection;
        this.leopardConfig = leopardConfig;
    }

    /**
     * Prepends a checksum to the frame if the firmware version is older.
     *
     * @param message The message
     * @return The message with the prepended checksum
     * @throws VciException VciException
     */
    private String prependChecksum(final String message) throws VciException {
        // Example: version 264191 gets the checksum and a space before the message; 264192 and
        // above get the message unchanged.
        if (leopardConfig.getFirmwareVersion() < 264192) {
            return ChecksumCalculator.calculate(message) + " " + message;
        }
        return message;
    }

    /**
     * Throws a VciException wrapping an ObdDetectionException with reason DETECTED when the entry
     * is an ACK with code 5 or a RDY with code 3; any other entry passes. It runs on drained and
     * on fresh replies, so a bus error stops a write both before and after sending.
     */
    private void checkCanBusError(final QueueEntry entry) throws VciException {

        final boolean ack5 = "ACK".equals(entry.getMessageType()) && entry.getCode() == 5;
        final boolean rdy3 = "RDY".equals(entry.getMessageType()) && entry.getCode() == 3;

        if (ack5 || rdy3) {
            final ObdDetectionException detectionException = new ObdDetectionException(ObdDetectionException.Reason.DETECTED,
                    "CAN bus error detected");
            throw new VciException(detectionException.getMessage(), detectionException);
        }
    }

    /**
     * Disconnects the driver and drops the reference, so writeSlice and writeUpdMessage need a new
     * connection object after this.
     */
    public void clear() {
        Timber.d("zxc FWUpdateVciConnection clear()");
        if (driverConnection != null) {
            Timber.d("zxc FWUpdateVciConnection clear(disconnect)");
            driverConnection.disconnect();
        }
        driverConnection = null;
    }

    @Override
    public void connect() throws VciException {
        // The no-argument form always probes the hardware.
        connect(true);
    }

    /**
     * With hwProbing false only the superclass connect runs and the config keeps its firmware
     * version.
     */
    public void connect(boolean hwProbing) throws VciException {
        super.connect();
        if (hwProbing) {
            final String hwId = readHardwareId();
            if (hwId == null) {
                // no hardware id: retry with the newer protocol settings
                leopardConfig.setFirmwareVersion(264192);

                // MAC mode is enabled through static calls on the secured streams and is not
                // switched off in this method, even if the second probe also fails.
                SecuredInputStream.enableMacMode();
                SecuredOutputStream.enableMacMode();

                if (readHardwareId() == null) {
                    // Both probes failed: version 0 is below the threshold, so the checksum format
                    // applies again.
                    leopardConfig.setFirmwareVersion(0);
                }
            }

            // A software id overrides whatever the probes set, parsed as hex; setByteFormat runs
            // only here, so byteFormat follows the version only when a software id is read.
            final String sw = readSoftwareId();
            if (sw != null) {
                leopardConfig.setFirmwareVersion(HexParser.parseHex(sw));
                setByteFormat();
            }
        }
    }

    @Override
    public void setByteFormat() {
        // Same threshold as prependChecksum, so old firmware gets both the checksum and two-digit
        // bytes.
        if (leopardConfig.getFirmwareVersion() >= 264192) {
            byteFormat = " %X";
        } else {
            byteFormat = " %02X";
        }
    }

    /**
     * Sends raw bytes with no checksum or terminator and returns the first reply within 5000 ms;
     * it throws when the stream is missing, the write fails, no reply arrives or the reply signals
     * a CAN bus error.
     */
    public QueueEntry writeSlice(byte[] bytes) throws VciException {

        final OutputStream os = driverConnection.getOutputStream();
        if (os == null) {
            throw new VciException("Connection not open");
        }

        final long tooLate = System.currentTimeMillis();
        QueueEntry lateEntry;
        // Zero-timeout reads drain replies that came in before this write, so the reply read
        // afterwards belongs to these bytes; each drained entry is still checked for a bus error
        // and logged with its timestamp minus the time draining began.
        do {
            lateEntry = read(-1, 0);
            if (lateEntry != null) {
                checkCanBusError(lateEntry);
                final long lateAfter = lateEntry.getTimeStamp() - tooLate;
                log(ILogPrinter.LogLevel.DEBUG, "Skipped:" + (lateAfter) + " " + lateEntry.getRawMessage());
            }

        } while (lateEntry != null);

        try {
            os.write(bytes);
            os.flush();
        } catch (IOException e) {
            throw new VciException("Failed to write output stream", e);
        }
        // Give the driver thread a chance to run before reading the reply.
        Thread.yield();

        final QueueEntry entry = read(-1, 5000L);
        if (entry == null) {
            throw new VciException("Missing ACK/RDY! VCI communication problem detected!");
        }
        log(ILogPrinter.LogLevel.DEBUG, entry.getRawMessage());
        checkCanBusError(entry);

        return entry;
    }

    /**
     * Sends the UPD command as text ended by a carriage return (byte 13) and returns the raw
     * reply, or null when nothing arrives within 2000 ms; unlike writeSlice, a missing reply is
     * not thrown as an error.
     */
    public String writeUpdMessage() throws VciException {

        // With the old byte format the command ends in " UPD 01", with the new one in " UPD 1".
        final String scn = String.format("%s UPD" + byteFormat, ObdWireType.W1, 1);
        final String message = prependChecksum(scn);
        log(ILogPrinter.LogLevel.DEBUG, message);
        String result = null;
        final OutputStream os = driverConnection.getOutputStream();
        if (os == null) {
            throw new VciException("Connection not open");
        }

        final long tooLate = System.currentTimeMillis();
        QueueEntry lateEntry;
        do {
            lateEntry = read(-1, 0);
            if (lateEntry != null) {
                checkCanBusError(lateEntry);
                final long lateAfter = lateEntry.getTimeStamp() - tooLate;
                log(ILogPrinter.LogLevel.DEBUG, "Skipped:" + (lateAfter) + " " + lateEntry.getRawMessage());
            }

        } while (lateEntry != null);

        try {
            os.write(message.getBytes("UTF-8"));
            os.write(13);
            os.flush();
        } catch (IOException e) {
            throw new VciException("Failed to write output stream", e);
        }
        // Give the driver thread a chance to run before reading the reply.
        Thread.yield();

        final QueueEntry entry = read(-1, 2000L);

        if (entry != null) {
            result = entry.getRawMessage();
            Timber.d("QueueEntry: %s", result);
        }

        return result;
    }
}
