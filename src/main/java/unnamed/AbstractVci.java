package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * Provides an abstract implementation of a VCI device.
 */
public abstract class AbstractVci implements VciDevice {
    /**
     * One registry per device instance, handed out by getCllStateListenerHandler and filled by
     * addCllStateListener.
     */
    private StateListenerRegistry cllStateListeners = new StateListenerRegistry();

    @Override
    public void addCllStateListener(CllStateListener cllStateListener) {
        this.cllStateListeners.addListener(cllStateListener);
    }

    public CllChannel createCll(FlagBase cllConfig) throws VciException, CllException {
        // Convenience overload that passes null as the second argument and a new, empty PropertyBag.
        return this.createCll(cllConfig, null, new PropertyBag());
    }

    /**
     * Gets the callback delivery mechanism for CLL state changes.
     *
     * @return the CLL state change callback delivery mechanism
     */
    public StateListenerRegistry getCllStateListenerHandler() {
        return this.cllStateListeners;
    }

    /**
     * Gets the measurement channel.
     *
     * @return always {@code null} in this base implementation
     */
    public Measurement getMeasurement() {
        return null;
    }

    @Override
    public SensorSource getSensors() {
        // Returns a new SensorList on every call, and its list is always empty.
        return new SensorList(this);
    }

    public CllChannel scanObd2Protocol(ScannerHost scanOptions) throws VciException, InterruptedException {
        Obd2ProtocolScanner busScanner = this.createObd2ProtocolScanner(scanOptions != null ? scanOptions : new Obd2ScannerHost(this));
        // Always scans KNOWN_PROTOCOLS in their listed order. Returns null when no protocol
        // connected.
        Obd2ProtocolScanResult scanResult = busScanner.scanProtocols(Obd2ProtocolScanner.KNOWN_PROTOCOLS);
        return scanResult != null ? scanResult.cll : null;
    }
}
