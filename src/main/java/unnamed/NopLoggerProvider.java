package unnamed;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * Provider that hands out the NOP logger for every name.
 */
public class NopLoggerProvider implements ILoggerFactory {
	@Override
	public final Logger getLogger(final String name) {
		return NopLogger.INSTANCE;
	}
}
