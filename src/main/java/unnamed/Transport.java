package unnamed;

/**
 * Defines the interface of a transport implementations.
 *
 */
public interface Transport {

    /**
     * Returns the interface for reading results from the connected ECU.
     * @throws LookupException if a lookup failed
     */
    ResultReader getReader() throws LookupException;

    /**
     * Returns the interface for reading values from the connected ECU.
     */
    ValueSource getValueSource(int index);

    /**
     * Returns the DTC retriever.
     * @throws LookupException if a lookup failed
     */
    DtcRetriever getWriter() throws LookupException;

    /**
     * Returns the interface for executing a condition check.
     */
    ConditionCheck getCheck();

    /**
     * Returns the interface for reading names, pages and lists from the connected ECU.
     */
    FrameSource getFrames();
}
