package unnamed;

import org.slf4j.Logger;

/**
 * Hands out loggers from the ILoggerFactory held by LoggerRegistry.
 */
public final class LoggerFactory {

	private LoggerFactory() {
	}

	public static Logger getLogger(String name) {
		return LoggerRegistry.getInstance().getProvider().getLogger(name);
	}

	public static Logger getLogger(Class cls) {
		return getLogger(cls.getName());
	}
}
