/*
 * Stops the communication session of the variant's ECU and then continues with the next node,
 * either at once or after a configured wait. When no session exists, the step fails with a
 * CopException.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

public class DisconnectNode extends ExecutionNode {

	BinaryBlob config = null;

	public DisconnectNode(NamedBase config) {
		this.config = (BinaryBlob) config;
	}

	@Override
	public final String getName() {
		return config.name;
	}

	@Override
	public final ExecutionStep run(CodingContext context)
		throws VciException, InterruptedException, CopException {
	
		CllSession session = context.getVariant().getEcu()
			.getConnection();
		if (session != null) {
			// disconnect zengine from ECU
			session.stop();
		} else {
			throw new CopException(
				"Could not retrieve zengine object. DisconnectEvent failed.");
		}

		Long waitMillis = config.waitMillis;
		ExecutionStep step;

		// With a wait set, the node returns a TimeoutEvent built for this call instead of jumping.
		// The event carries both the duration and config.next, so the next node is reached after
		// the wait.
		if (waitMillis != null) {
			LongValue waitParam = new LongValue("Wait after Disconnect");
			waitParam.kind = -1;
			waitParam.duration = waitMillis;
			waitParam.next = config.next;

			// wait before continuing
			step = new TimeoutEvent(waitParam);
		} else {
			step = context.jumpTo(config.next);
		}
		return step;
	}
}
