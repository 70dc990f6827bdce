package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

/**
 * Updates a Controller at most about every pollInterval milliseconds, and queues the given items
 * with the context after each update. It always returns null, whether or not it polled.
 */
public class PollingAction extends ExecutionNode {

	long pollInterval = 20;
	long lastPoll = 0;
	List items;
	Controller poller;

	public PollingAction(Controller poller, List items) {
		this.items = items;
		this.poller = poller;
	}

	@Override
	public final String getName() {
		return null;
	}

	@Override
	public final ExecutionStep run(CodingContext context)
		throws VciException, InterruptedException, CopException,
		NodeConfigurationException {
		
		long currentTime = System.currentTimeMillis();
		// The check is strict: with lastPoll 1000 and an interval of 20, the update runs only once
		// the time is past 1020. The first call always updates because lastPoll starts at 0.
		if (lastPoll + pollInterval < currentTime) {
			try {
				poller.update();
			} catch (WrappedException e) {
				throw e instanceof CopException ? (CopException) e : new CopException(e.getMessage(), e);
			} catch (AvCalcException e) {
				throw new NodeConfigurationException(e.getMessage(), e);
			}
			context.queueItems(items);
			// Only moved forward after a successful update and queueing, so a failed update is
			// tried again on the next call.
			lastPoll = currentTime;
		}

		return null;
	}

}
