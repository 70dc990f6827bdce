package unnamed;

import org.slf4j.Logger;

/**
 * Makes the logger for a name.
 */
public interface LoggerProvider {

	Logger getLogger(String name);
}
