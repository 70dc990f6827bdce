package unnamed;

/**
 * Thrown when the diagnostic data describe something the engine cannot set up (unknown term, link or parameter).
 */
public class ConfigurationException extends EngineException {

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
