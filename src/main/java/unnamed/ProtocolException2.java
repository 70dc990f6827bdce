package unnamed;

/**
 * This exception is thrown if there's an error in the protocol.
 *
 */
public class ProtocolException2 extends Exception {
    /**
     * Constructor.
     *
     * @param msg Message
     */
    public ProtocolException2(String msg) {
        // Carries only a message. There is no constructor that takes a cause.
        super(msg);
    }
}
