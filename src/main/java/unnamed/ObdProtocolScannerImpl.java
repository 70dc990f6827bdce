/*
 * Scans for a working OBD protocol by trying each requested id in turn until one connects. Each
 * attempt looks up the protocol's handler settings, copies them into fresh session data, creates a
 * logical link from it on the VCI, connects the link and starts communication. Expected failures
 * are logged and become a null result, so the scan can go on.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.leopard.LeopardVci;

import org.slf4j.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of the {@link Obd2ProtocolScanner} interface.
 */
public class ObdProtocolScannerImpl implements Obd2ProtocolScanner {
    private final Logger log = LoggerFactory.getLogger(getClass());
    private ScannerHost scannerHost;
    private LeopardVci vci;
    /**
     * Reset at the start of every scan and checked before each pass; volatile so a change made by
     * another thread is seen between passes.
     */
    private volatile boolean cancelled;

    public ObdProtocolScannerImpl(LeopardVci vci, ScannerHost scannerHost) {
        this.vci = vci;
        this.scannerHost = scannerHost;
        this.cancelled = false;
    }

    @Override
    public final Obd2ProtocolScanResult connectProtocol(ObdProtocolId protocolId) throws VciException, InterruptedException {
        log.info("Connecting protocol {}", protocolId);
        CllChannel cll = null;
        Obd2ProtocolScanResult result = null;
        try {
            // keeps the IOException handler below valid for the compiler
            if (false) {
                throw (IOException) null;
            }
            Obd2PhConfigurations config = Obd2PhConfigurations.forProtocol(protocolId);
            log.debug("Config: {}", config);

            // Handler file names go into title and key, preblocks into children and the handler
            // class name into label. The bus type is wrapped in a single-entry ProtocolConfig
            // list.
            SessionData conf = new SessionData();
            conf.title = config.ph;
            conf.key = config.pp;
            conf.children = config.preblocks;
            conf.label = config.protocolClassname;

            ProtocolConfig ddpc = new ProtocolConfig();
            ddpc.protocol = config.busType;
            List<ProtocolConfig> list = new ArrayList<>();
            list.add(ddpc);
            conf.items = list;

            cll = vci.createCll(conf);
            cll.connect();
            CopCommands.startCommunication(cll);
            result = new Obd2ProtocolScanResult(protocolId, cll, conf);
        } catch (CopException e) {
            if (cll != null) {
                cll.close();
            }
            log.trace("Attemp OBDII PH connect failed because of EcuException", e);
        } catch (CllException e) {
            log.trace("Attemp OBDII PH connect failed because of CllCouldNotCreateException", e);
        } catch (IOException e) {
            log.trace("Attemp OBDII PH connect failed because of IOException", e);
        }

        return result;
    }

    @SuppressWarnings("boxing")
    @Override
    public final Obd2ProtocolScanResult scanProtocols(ObdProtocolId[] protocolsToScan) throws VciException, InterruptedException {
        Obd2ProtocolScanResult found = null;
        this.cancelled = false;
        int passCount = protocolsToScan.length;
        for (int i = 0; i < passCount; i++) {
            if (this.cancelled) {
                log.info("Scan was canceled.");
                break;
            }
            log.debug("OBD2Scan Scan pass #{}/{}", i, passCount);
            ObdProtocolId protocolId = protocolsToScan[i];
            Obd2ProtocolScanResult result;

            // only the CAN protocols are tried
            if (protocolId != ObdProtocolId.CAN_ISO_15765_OBD_II && protocolId != ObdProtocolId.CAN_ISO_15765_OBD_WWH) {
                result = null;
            } else {
                result = connectProtocol(protocolId);
            }

            // The first successful result ends the scan, so later protocols are never tried.
            if (result != null) {
                found = result;
                break;
            }
        }
        return found;
    }

}
