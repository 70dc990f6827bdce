package unnamed;

/**
 * Hands out loggers from the LoggerProvider held by LoggerRegistry.
 */
public final class LoggerFactory {

	private LoggerFactory() {
	}

	public static Logger2 getLogger(String name) {
		return LoggerRegistry.getInstance().getProvider().getLogger(name);
	}

	public static Logger2 getLogger(Class cls) {
		return getLogger(cls.getName());
	}
}
