/*
 * Drives one diagnostic dongle over a driver connection. connect opens the link, probes the
 * hardware and software IDs to learn the firmware version, and fills DeviceInfo. It then starts a
 * background thread that calls btSessionControl roughly every five seconds. The firmware version
 * stored in the shared LeopardVciConfig decides which reads connect, getDeviceInfo and getSensors
 * perform. connect reports PDU_MODST_READY through the driver set by setVciStateDriver, so that
 * call has to come first. disconnect stops the thread, ends and closes any link, disconnects the
 * connection and reports PDU_MODST_AVAIL.
 */
package com.bosch.pdu.vci.leopard;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.driver.VciDriverConnection;
import com.bosch.pdu.vci.api.DeviceInfo;
import com.bosch.pdu.vci.api.VciState;
import com.bosch.pdu.vci.leopard.bt.AbstractBtConnection;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;

import unnamed.AbstractVci;
import unnamed.BatteryVoltageReader;
import unnamed.CllChannel;
import unnamed.FlagBase;
import unnamed.CllException;
import unnamed.CllRegistry;
import unnamed.CllStateListener;
import unnamed.HardwareVariant;
import unnamed.HexParser;
import unnamed.LeopardCllVariantA;
import unnamed.LeopardCllVariantB;
import unnamed.LeopardCllVariantC;
import unnamed.LeopardCllVariantD;
import unnamed.LeopardCllVariantE;
import unnamed.LoggerFactory;
import unnamed.ObdProtocolId;
import unnamed.ObdProtocolScannerImpl;
import unnamed.Obd2ProtocolScanResult;
import unnamed.Obd2ProtocolScanner;
import unnamed.PropertyBag;
import unnamed.ScannerHost;
import unnamed.SecuredInputStream;
import unnamed.SecuredOutputStream;
import unnamed.SensorProvider;
import unnamed.SensorSource;
import unnamed.SessionData;
import unnamed.VciStateCallback;
import unnamed.WrappedException;

/**
 * The Leopard VCI class
 */
public class LeopardVci extends AbstractVci implements CllRegistry, ILogPrinter,
        IVciStateCallback  {
    private final Logger logger = LoggerFactory
            .getLogger(this.getClass());
    /**
     * Monitor the session thread waits on with a timeout. requestStop notifies it, so a stop does
     * not have to wait out the timeout.
     */
    private Object sessionLock = new Object();
    /**
     * Shared with VciConnection through its constructor and filled in by connect. Its firmware
     * version stays 0 until connect reads it, and that version gates the optional reads below.
     */
    private LeopardVciConfig config = new LeopardVciConfig();
    private DeviceInfo deviceInfo = new DeviceInfo();
    private VciConnection connection;
    /**
     * volatile, so a link assigned by createCll on one thread is visible to disconnect called on
     * another. Holds the most recent link, or null.
     */
    private volatile CllChannel cll;
    private ILogPrinter logPrinter;
    /**
     * Created lazily by getSensors with the firmware version known at that moment, then reused.
     */
    private SensorSource sensors;
    /**
     * Read and written only inside the two synchronized start/stop methods, so this object's
     * monitor guards it.
     */
    private SessionControlThread sessionThread;
    /**
     * The VCI state driver.
     */
    private VciStateCallback vciStateDriver;

    /**
     * Only an AbstractBtConnection reports its own connection type; any other driver connection is
     * recorded as BLUETOOTH. The device name set here is a default that connect replaces for
     * firmware 0x040502 and above.
     */
    public LeopardVci(VciDriverConnection driverConnection) {
        super();
        deviceInfo.properties = new Properties();
        deviceInfo.deviceName = "MomeDongle";
        DeviceInfo.ConnectionType  connectionType = DeviceInfo.ConnectionType.BLUETOOTH;
        deviceInfo.connectionType = driverConnection instanceof AbstractBtConnection ? ((AbstractBtConnection)driverConnection).getConnectionType() : connectionType;
        connection = new VciConnection(driverConnection, config, this ,this);
    }

    /**
     * Stops any running thread first, so at most one session thread is started by this object.
     * connect calls this last, after all identity reads.
     */
    private synchronized void startSessionControl() {
        stopSessionControl();
        logger.debug("Starting SessionControlThread");
        sessionThread = new SessionControlThread();
        sessionThread.start();
    }

    /**
     * Blocks until the thread ends. An interrupt while joining is logged and the interrupt status
     * restored, and the field is cleared anyway.
     */
    private synchronized void stopSessionControl() {
        if (sessionThread != null) {
            logger.debug("Stopping SessionControlThread");
            // requestStop sets the flag and wakes the wait, so join returns without waiting out
            // the five-second timeout unless btSessionControl is in progress.
            sessionThread.requestStop();
            try {
                sessionThread.join();
                logger.debug("SessionControlThread successfully terminated");
            } catch (final InterruptedException e) {
                logger.warn("Caught exception and ignored", e);
                Thread.currentThread().interrupt();
            }
            sessionThread = null;
        }
    }

    @Override
    public void addCllStateListener(final CllStateListener listener) {
        getCllStateListenerHandler().addListener(listener);
    }

    @Override
    public void close() {
        logger.debug("VCI close called {}", this);
        disconnect();
    }

    @Override
    public void connect() throws VciException {
        logger.debug("Connecting Leopard VCI {}", this);
        // A deviceInfo property named ENABLE_DIAGNOSTIC_PROTOCOL_FILTER sets the filter. Any value
        // other than a case-insensitive "true" turns it off, and the filter takes effect only from
        // firmware 0x040800 (see useDiagnosticProtocolFilter).
        if (deviceInfo.properties != null) {
            final Object diagFilter = deviceInfo.properties.get(LeopardVciConfig.ENABLE_DIAGNOSTIC_PROTOCOL_FILTER);
            if (diagFilter != null) {
                config.setDiagnosticProtocolFilter(Boolean.parseBoolean(diagFilter.toString()));
            }
        }

        connection.connect();

        logger.debug("Leopard vciConnection connected, changing VCI state to PDU_MODST_READY");
        // Reported before any ID is read, so listeners see READY even if a later read throws.
        vciStateDriver.onStateChange(VciState.PDU_MODST_READY);

        logger.debug("Reading hardware ID");
        String hardwareId = connection.readHardwareId();
        if (hardwareId == null) {

            // In case the dongle runs in MAC mode we may need to treat the response
            // for 'getHardwareId' as DSP message.
            //
            // If the response has not been recognized as DSP message either, we
            // conclude the firmware runs without MAC and is version 0.0.0.

            // Re-try as DSP message
            config.setFirmwareVersion(0x040800);
            // Both secured streams are switched before the second read. The version set just above
            // is replaced by 0 if that read also fails, or by the parsed software ID below.
            SecuredInputStream.enableMacMode();
            SecuredOutputStream.enableMacMode();

            hardwareId = connection.readHardwareId();
            if (hardwareId == null) {
                config.setFirmwareVersion(0);
            }
        }

        logger.debug("Reading software ID");
        String softwareId = connection.readSoftwareId();
        if (softwareId != null) {
            // The software ID text is parsed as hex into the firmware version, overriding whatever
            // the hardware-ID probe set. When the software ID is null, the version from the probe
            // stays.
            int swVersion = HexParser.parseHex(softwareId);
            config.setFirmwareVersion(swVersion);

            connection.setByteFormat();
            String fwStatus = "";
            // Only firmware at 0x040800 or later is asked for a status, which becomes a third
            // dotted part. For example, hardware ID H, software ID S and status 2 give "H.S.2",
            // while older firmware gives "H.S".
            if (config.getFirmwareVersion() >= 0x040800) {
                final int swStatus = HexParser.parseHex(connection.readSoftwareStatus());
                fwStatus = "." + swStatus;
            }
            // Without a hardware ID, the firmware string and hardware variant are left as they
            // were (DEFAULT variant on a fresh config).
            if (hardwareId != null) {
                deviceInfo.firmwareVersion = hardwareId + "." + softwareId + fwStatus;
                final int code = HardwareVariant.codeOf(hardwareId);
                final HardwareVariant variant = HardwareVariant.variantOf(code);
                config.setHardwareVariant(variant);
            }
        }
        String serial;
        // Firmware from 0x040400 onward supplies a production number as the serial; older firmware
        // uses the MAC read instead.
        if (config.getFirmwareVersion() >= 0x040400) {
            serial = connection.readProductionNumber();
        } else {
            serial = connection.readMAC();
        }
        deviceInfo.deviceSerialNumber = serial;

        if (config.getFirmwareVersion() >= 0x040502) {
            deviceInfo.deviceName = connection.readDeviceName();
        }

        // An exception in any read above leaves connect before this point, so no new session
        // thread is started.
        startSessionControl();

        logger.info("Connected Leopard VCI successfully");
    }

    @Override
    public CllChannel createCll(final FlagBase cllConfig, List cllCallbackList,PropertyBag props) throws VciException, CllException {
        logger.debug("LEO createCll for VCI {}", this);

        // The previous link is closed before the protocol is checked. A call that ends in
        // CllException still leaves the old link closed.
        if (cll != null) {
            logger.debug("There is already a CLL.");
            cll.close();
        }

        // cllConfig must be a SessionData, or this cast throws ClassCastException. Its title
        // selects the link class.
        SessionData ddo = (SessionData) cllConfig;

        String protocol = ddo.title;

        log(ILogPrinter.LogLevel.INFO, "Create logical link from DDO: " + ddo.toString());

        // Titles match case-insensitively. "obdii" and "phc_3.dl" share one class; each other
        // title maps to its own.
        if (protocol.equalsIgnoreCase("phc_8.dl")) {
            cll = new LeopardCllVariantE(this, connection, ddo,
                    getCllStateListenerHandler(), props);
        } else if (protocol.equalsIgnoreCase("phc_6.dl")) {
            cll = new LeopardCllVariantD(this, connection, ddo,
                    getCllStateListenerHandler(), props);
        } else if (protocol.equalsIgnoreCase("phc_101.dl")) {
            cll = new LeopardCllVariantB(this, connection, ddo,
                    getCllStateListenerHandler(), props);
        } else if (protocol.equalsIgnoreCase("phc_105.dl")) {
            cll = new LeopardCllVariantC(this, connection, ddo,
                    getCllStateListenerHandler(), props);
        } else if (protocol.equalsIgnoreCase("obdii")
                || protocol.equalsIgnoreCase("phc_3.dl")) {
            cll = new LeopardCllVariantA(this, connection, ddo,
                    getCllStateListenerHandler(), props);
        } else {
            throw new CllException("Unsupported protocol " + protocol);
        }

        return cll;
    }

    @Override
    public Obd2ProtocolScanner createObd2ProtocolScanner(final ScannerHost options) {
        // Returns a new scanner on each call; nothing here keeps a reference to it.
        return new ObdProtocolScannerImpl(this,options);
    }

    @Override
    public void disconnect() {
        logger.debug("Disconnecting Leopard VCI {}", this);

        // The session thread is stopped first, so btSessionControl does not run while the link and
        // connection are being torn down.
        stopSessionControl();

        if (cll != null) {
            try {
                // declares the checked exceptions handled below
                if (false)
                    throw (WrappedException) null;
                if (false)
                    throw (InterruptedException) null;
                if (false)
                    throw (VciException) null;
                cll.disconnect();
            } catch (final WrappedException e) {
                logger.warn("Could not disconnect CLL", e);
            } catch (final InterruptedException e) {
                logger.warn("Could not disconnect CLL", e);
                Thread.currentThread().interrupt();
            } catch (final VciException e) {
                logger.warn("Could not disconnect CLL", e);
            } finally {
                // Runs whether cll.disconnect succeeded or threw one of the exceptions caught
                // above.
                cll.close();
            }
        }

        connection.disconnect();

        // Null-guarded, so close and disconnect work before any state driver has been set.
        if (vciStateDriver != null) {
            vciStateDriver.onStateChange(VciState.PDU_MODST_AVAIL);
        }

        logger.info("Disconnected Leopard VCI");
    }

    public LeopardVciConfig getConfiguration() {
        return config;
    }

    @Override
    public DeviceInfo getDeviceInfo() throws VciException {
        // Battery voltage is refreshed on each call only for firmware 0x040502 or later; otherwise
        // batteryVoltage keeps its previous value. The same DeviceInfo instance is returned every
        // time.
        if (config.getFirmwareVersion() >= 0x040502) {
            final Double voltage = BatteryVoltageReader.readVoltage(connection);
            deviceInfo.batteryVoltage = voltage;
        }
        return deviceInfo;
    }

    @Override
    public SensorSource getSensors() {
        // Built once. The firmware version is passed as an int, so a later reconnect that changes
        // it does not reach an existing SensorProvider.
        if (sensors == null) {
            sensors = new SensorProvider(connection,
                    config.getFirmwareVersion());
        }
        return sensors;
    }

    public String getVciInfo() {
        return "LEOPARD VCI";
    }

    @Override
    public void log(final LogLevel logLevel, final String message) {
        // Messages are dropped until registerLogPrinter has been given a non-null printer.
        if (logPrinter != null) {
            logPrinter.log(logLevel, message);
        }
    }

    @Override
    public void onStateChange(final VciState state) {
        // Relays state changes to the driver from setVciStateDriver, and drops them while none is
        // set.
        if (vciStateDriver != null) {
            vciStateDriver.onStateChange(state);
        }
    }

    /**
     * Returns the first SessionData or null if there is none. Every element must be a FlagBase,
     * or the cast throws.
     */
    public FlagBase pickDefaultProtocolInfo(final List protocolInfos) {
        FlagBase defaultProtocol = null;
        for (final Iterator iterator = protocolInfos.iterator(); iterator.hasNext(); ) {
            final FlagBase ddo = (FlagBase) iterator.next();
            if (ddo instanceof SessionData) {
                defaultProtocol = ddo;
                break;
            }
        }

        return defaultProtocol;
    }

    public void registerLogPrinter(final ILogPrinter logPrinter) {
        this.logPrinter = logPrinter;
    }

    @Override
    public void removeCll(final CllChannel cll) {
    }

    @Override
    public CllChannel scanObd2Protocol(ScannerHost request) throws VciException, InterruptedException {
        // Only CAN ISO 15765 OBD II is tried. The result's link is returned, or null when the scan
        // gives no result.
        final ObdProtocolScannerImpl scanner = new ObdProtocolScannerImpl(this, request);
        final Obd2ProtocolScanResult result = scanner.connectProtocol(ObdProtocolId.CAN_ISO_15765_OBD_II);
        if (result != null) {
            return result.cll;
        }
        return null;
    }

    @Override
    public VciState setVciStateDriver(final VciStateCallback vciStateDriver) {
        logger.debug("Set VciDriverState");
        // The new driver is stored without being told the current state. PDU_MODST_AVAIL is
        // returned whether or not connect has run.
        this.vciStateDriver = vciStateDriver;
        return VciState.PDU_MODST_AVAIL;
    }

    /**
     * Waits up to five seconds on sessionLock and then calls btSessionControl, repeating until a
     * stop is requested, the thread is interrupted, or a VciException ends the loop.
     */
    class SessionControlThread extends Thread {

        /**
         * volatile because requestStop writes it from the stopping thread while run reads it.
         */
        private volatile boolean stopRequested;

        public SessionControlThread () {
            super("SessionControlThread");
        }

        public void requestStop() {
            // Set before notifying. A loop woken by the notify, or one not yet waiting, sees the
            // flag and exits without another btSessionControl call.
            stopRequested = true;
            synchronized (sessionLock) {
                sessionLock.notify();
            }
        }

        @Override
        public void run() {
            logger.debug("Start Session Control Thread");
            try {
                while (!stopRequested && connection != null)
                {
                    synchronized (sessionLock) {
                        // The stop flag is checked under the lock before waiting and again after
                        // waking, before btSessionControl runs.
                        if (!stopRequested) {
                            sessionLock.wait(5000);
                        }
                    }
                    if (stopRequested) {
                        break;
                    }

                    // A VciException thrown here ends the thread; only the next connect starts a
                    // new one.
                    connection.btSessionControl();
                }
            } catch (final InterruptedException e) {
                logger.trace("SessionControlThread caught exception", e);
            } catch (final VciException e) {
                logger.trace("SessionControlThread caught exception", e);
            } finally {
                logger.debug("SessionControlThread settles down");
            }
        }
    }
}
