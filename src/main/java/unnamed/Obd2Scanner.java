/*
 * Prepares one fixed OBD-II scan result at construction by creating a channel from the given
 * DummyVci, connecting it and starting communication. It then returns that result from both scan
 * methods.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

public class Obd2Scanner implements Obd2ProtocolScanner {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private Obd2ProtocolScanResult scanner;

    public Obd2Scanner(DummyVci vci) {

        try {

            CllChannel cll = vci.createCll(null);
            cll.connect();
            CopCommands.startCommunication(cll);
            // Reached only if every earlier step succeeded; any caught exception leaves scanner
            // null, so both methods then return null.
            scanner = new Obd2ProtocolScanResult(ObdProtocolId.CAN_ISO_15765_OBD_II, cll, null);
        } catch (CllException cllException) {

            logger.error("CllCouldNotCreateException");
        } catch (VciException e) {

            logger.error("VciException");
        } catch (WrappedException wrappedException) {

            logger.error("EcuException");
        } catch (InterruptedException e) {

            // Restores the interrupt flag so that code further up the call stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
            logger.error("InterruptedException");
        }
    }

    // Always the fixed CAN result, whatever protocol is asked for
    @Override
    public final Obd2ProtocolScanResult connectProtocol(ObdProtocolId obdProtocolId) {

        return scanner;

    }

    @Override
    public final Obd2ProtocolScanResult scanProtocols(ObdProtocolId[] p) {
        return scanner;
    }
}
