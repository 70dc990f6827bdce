package unnamed;

/**
 * Thrown when a sequence node's configuration (a child value, a link) is not usable at run time.
 */
public class ConfigurationException2 extends EngineException {

    public ConfigurationException2(String message) {
        super(message);
    }

    public ConfigurationException2(String message, Throwable cause) {
        super(message, cause);
    }
}
