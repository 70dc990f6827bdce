package unnamed;

import java.util.Properties;

/**
 * The settings source used when none is given: no stored settings, so every setting keeps its
 * default.
 */
public class DefaultConfigSource implements ConfigSource {

	@Override
	public final Properties getProperties() {
		return new Properties();
	}
}
