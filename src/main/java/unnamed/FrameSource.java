package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

/**
 * This interface represents a means for reading data from the ECU.
 *
 */
public interface FrameSource {

    /**
     * Reads a name from the ECU.
     *
     * @return the name
     * @throws VciException if the transfer failed in general
     * @throws InterruptedException if the transfer was manually cancelled
     * @throws WrappedException wrapper for several transport errors.
     */
   String readName() throws VciException, InterruptedException, WrappedException;

       /**
     * Reads a page from the ECU.
     *
     * @param page the page
     * @return the page data
     * @throws VciException if the transfer failed in general
     * @throws InterruptedException if the transfer was manually cancelled
     * @throws WrappedException wrapper for several transport errors.
     */
    List readPage(int page) throws VciException, InterruptedException, WrappedException;

 /**
     * Reads a list from the ECU.
     *
     * @return the list
     * @throws VciException if the system failed to get the list completely
     * @throws InterruptedException if the transfer was manually cancelled
     * @throws WrappedException wrapper for several transport errors.
     * @throws LookupException if a lookup failed
     */
    List readList() throws VciException, InterruptedException, WrappedException, LookupException;

}
