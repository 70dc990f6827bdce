package unnamed;

import java.io.Serializable;

/**
 * Base class holding the name of a logger.
 */
public abstract class AbstractNamedLogger implements Logger2, Serializable {

	protected String name;

	AbstractNamedLogger() {
	}

	public String getName() {
		return name;
	}
}
