package unnamed;

/**
 * Provider that hands out the NOP logger for every name.
 */
public class NopLoggerProvider implements LoggerProvider {
	@Override
	public final Logger2 getLogger(final String name) {
		return NopLogger.INSTANCE;
	}
}
