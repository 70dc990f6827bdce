package unnamed;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.DeviceInfo;
import com.bosch.pdu.vci.api.VciState;

import java.io.Closeable;

/**
 * Represents a VCI device.
 */
public interface VciDevice extends CllRegistry, CllFactory, Closeable {

    /**
     * Adds a listener that will listen for DIVA CLL state changes.
     *
     * @param cllStateListener the {@link CllStateListener} that listens for CLL state changes
     */
    void addCllStateListener(CllStateListener cllStateListener);

    /**
     * Performs an implementation-specific connect sequence for a VCI device.
     *
     * @throws VciException if connecting fails
     * @throws InterruptedException if interrupted
     */
    void connect() throws VciException, InterruptedException;

    /**
     * Creates an implementation of the {@link Obd2ProtocolScanner}.
     *
     * @param scannerHost the host
     * @return a {@link Obd2ProtocolScanner} instance
     */
    Obd2ProtocolScanner createObd2ProtocolScanner(ScannerHost scannerHost);

    /**
     * Releases any system resources associated with the VCI device.
     * <p>
     * Unlike {@link Closeable#close()}, this method is declared without checked exceptions.
     * </p>
     */
    @Override
    void close();

    /**
     * Disconnects from the VCI device.
     */
    void disconnect();

    /**
     * Retrieves information from a VCI device.
     *
     * @return an {@code DeviceInfo} object to access information from a connected VCI device
     * @throws VciException if an exception occurs
     */
    DeviceInfo getDeviceInfo() throws VciException;

    /**
     * Gets the sensor support.
     *
     * @return the source of the sensors available from the VCI device
     */
    SensorSource getSensors();

    /**
     * Sets the VCI state machine driver for a VCI device.
     *
     * @param stateCallback the specified callback
     * @return the VCI state
     */
    VciState setVciStateDriver(VciStateCallback stateCallback);

}
