package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

/**
 * This interface represents a means for retrieving diagnostics data values from an ECU.
 */
public interface ResultReader {
    /**
     * Reads an entire list.
     * @return the list read
     * @throws VciException if the download of the data went wrong
     * @throws InterruptedException if the operation was manually cancelled.
     * @throws WrappedException wrapper for several transport errors.
     * @throws LookupException if a lookup failed
     */
    List readAll() throws VciException, InterruptedException, WrappedException, LookupException;

    /**
     * Requests Mode1 PIDs.
     * @param ids the ids to request
     * @return the id list
     * @throws VciException if the resolving of the data went wrong
     * @throws InterruptedException if the operation was manually cancelled.
     * @throws WrappedException wrapper for several transport errors.
     * @throws LookupException if a lookup failed
     */
    Mode1PidList request(List ids) throws VciException, InterruptedException, WrappedException, LookupException;

    /**
     * Sends a request and retrieves a value.
     * @param in the Mode1 list
     * @return the resolved data from the ECU
     * @throws VciException if the resolving of the data went wrong
     * @throws InterruptedException if the operation was manually cancelled.
     * @throws WrappedException wrapper for several transport errors.
     */
    Mode1PidList send(Mode1PidList in) throws VciException, InterruptedException, WrappedException;
}
