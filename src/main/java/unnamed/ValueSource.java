package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * This interface represents a means for retrieving values from the ECU.
 *
 */
public interface ValueSource {

    /**
     * Reads the DTCs.
     *
     * @return parsed DTCs
     * @throws com.bosch.divaa.base.exception.VciException if the download of the data went wrong
     * @throws InterruptedException if the transfer was manually cancelled
     * @throws WrappedException wrapper for several transport errors.
     */
    Mode3DtcList read() throws VciException, InterruptedException,WrappedException;
}
