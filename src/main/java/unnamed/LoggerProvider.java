package unnamed;

/**
 * Makes the logger for a name.
 */
public interface LoggerProvider {

	Logger2 getLogger(String name);
}
