package unnamed;

/**
 * Thrown when a sequence node's configuration (a child value, a link) is not usable at run time.
 */
public class NodeConfigurationException extends EngineException {

    public NodeConfigurationException(String message) {
        super(message);
    }

    public NodeConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
