package unnamed;

import java.util.Properties;

/**
 * Where the engine's settings come from.
 */
public interface ConfigSource {

	Properties getProperties();
}
