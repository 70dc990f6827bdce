package unnamed;

import java.util.List;

/**
 * Interface for opening / closing and reading PIDs and DTCs from the OBD-II database.
 */
public interface DtcDatabase {

    /**
     * Queries the database for the PIDs supported.
     * 
     * @param ecu
     *            the supported PIDs, or null for all.
     * @return a new list of DdoPidData
     * @throws LookupException
     *             if db could not be read.
     */
    List filter(List ecu) throws LookupException;

    /**
     * Queries a DTC inside the OBD2-DB.
     * 
     * @param code
     *            the DTC code data
     * @return the result
     * @throws LookupException
     *             on error
     */
    DDODtcData findDtc(DtcCode code) throws LookupException;

    /**
     * Opens the database.
     * 
     * @throws LookupException
     *             on error
     */
    void open() throws LookupException;

    /**
     * Closes the connection to the database.
     */
    void close();

    /**
     * Returns true if the database connection is present.
     * 
     * @return true if the database connection is present, false otherwise.
     */
    boolean isOpen();
}
