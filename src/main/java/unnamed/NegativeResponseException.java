package unnamed;

/**
 * This exception is thrown if there's an error in the protocol.
 *
 */
public class NegativeResponseException extends Exception {
    /**
     * Constructor.
     *
     * @param msg Message
     */
    public NegativeResponseException(String msg) {
        // Carries only a message. There is no constructor that takes a cause.
        super(msg);
    }
}
