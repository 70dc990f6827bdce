/*
 * Configures the communication session of the variant's ECU with the protocol name and timeout
 * from the config, optionally resets it, and continues with the next node. When no session exists,
 * the step fails with a CopException.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

public class ConnectNode extends ExecutionNode {

	NamedValue config = null;

	public ConnectNode(NamedBase config) {
		this.config = (NamedValue) config;
	}

	@Override
	public final String getName() {
		return config.name;
	}

	@Override
	public final ExecutionStep run(CodingContext context)
		throws VciException, InterruptedException, CopException {

		String subsystemName = config.protocol;
		String resetMarker = config.resetMarker;

		Long timeoutMs = config.timeout;

		CllSession session = context.getVariant().getEcu()
			.getConnection();
		if (session != null) {
			logger.info("connecting zengine with timeout : {}  protocolshortname : {}",
				timeoutMs, subsystemName);

			// connect
			try {
				session.setComParam(subsystemName, timeoutMs);
			} catch (WrappedException e) {
				// Any WrappedException leaves as a CopException; one that already is a
				// CopException is rethrown without a new wrapper.
				throw e instanceof CopException ? (CopException) e : new CopException(e.getMessage(), e);
			}

			// Only the presence of resetMarker matters here; its value is not read.
			if (resetMarker != null) {
				// reset
				session.getCll().reset();
			}
		} else {
			throw new CopException(
				"zengine object could not be retrieved. ConnectEvent failed.");
		}

		return context.jumpTo(config.next);
	}
}
