package unnamed;

import org.slf4j.Logger;

import java.io.Serializable;

/**
 * Base class holding the name of a logger.
 */
public abstract class AbstractNamedLogger implements Logger, Serializable {

	protected String name;

	AbstractNamedLogger() {
	}

	public String getName() {
		return name;
	}
}
