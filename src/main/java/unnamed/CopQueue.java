package unnamed;

import org.slf4j.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * FIFO Queue for current COP jobs. Used to prevent parallel execution of COP
 * jobs in same CLL.
 * 
 * 
 */
public final class CopQueue {
	/**
	 * A shared entry with a null cop. The executor ends its loop when it takes an entry without a
	 * COP.
	 */
	static final Entry nopEntry = new Entry(null);

	Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Blocking queue for synchronized access
	 */
	BlockingQueue queue;

	/**
	 * Marker for executor to detect stop event
	 */
	volatile boolean running;

	public CopQueue() {
		// Unbounded, so add never rejects a waiting entry.
		queue = new LinkedBlockingQueue();
		running = true;
	}

	public final void enqueue(AbstractCop cop) {
		queue.add(new Entry(cop));
	}

	static class Entry {
		AbstractCop cop;

		public Entry(AbstractCop cop) {
			this.cop = cop;
		}

		@Override
		public String toString() {
			final String result;
			if (cop != null) {
				result = cop.toString();
			} else {
				result = "NOP";
			}
			return result;
		}

	}

}
