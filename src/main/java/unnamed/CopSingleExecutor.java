package unnamed;

import org.slf4j.Logger;

import java.util.concurrent.TimeUnit;

public final class CopSingleExecutor implements Runnable {

	private Thread thread;
	private Logger log = LoggerFactory.getLogger(getClass());
	private CopQueue queue;

	public CopSingleExecutor(CopQueue queue) {
		this.queue = queue;
	}

	public final void start() {
		queue.running = true;
		thread = new Thread(this, "CopSingleExecutor");
		thread.start();

	}

	/**
	 * Method for stopping the CopSingleExecutor.
	 * 
	 * Waits until the executor thread has ended.
	 */
	public final void stop() {
		if (queue.running) {
			queue.running = false;
			// The NOP is only needed to wake a poll on an empty queue. Otherwise the loop sees
			// running false on its next poll.
			if (queue.queue.size() == 0) {
				queue.queue.add(CopQueue.nopEntry);
			}
		}
		try {
			if (thread != null && thread.isAlive()) {
				// Blocks until run returns. An interrupt while joining ends the wait and is
				// restored on the calling thread.
				thread.join();
			}

		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public final void run() {
		try {

			boolean looping = true;
			while (looping) {
				AbstractCop cop = null;
				// The 100 ms timeout lets the loop notice running == false promptly even without a
				// NOP.
				CopQueue.Entry entry = (CopQueue.Entry) queue.queue.poll(100, TimeUnit.MILLISECONDS);

				if (queue.running) {
					if (entry != null) {
						cop = entry.cop;
					}
				} else {
					// Clean queue for pending requests
					queue.log.debug("CopQueue detected stop event");
					// After stop, waiting COPs are only marked cancelled, not executed. cop stays
					// null, so the loop ends.
					for (;;) {
						if (entry != null) {
							queue.log.debug("CopQueue canceling cop: {}", entry);
							if (entry.cop != null) {
								entry.cop.cancel();
							}
						}
						entry = (CopQueue.Entry) queue.queue.poll();
						if (entry != null) {
							continue;
						}
						break;
					}
				}

				if (entry == null && queue.running) {
					// noch kein COP in der Queue, weiter warten
					continue;
				}

				if (cop != null) {
					log.debug("Took COP {} from queue. Calling run.", cop);
					// COPs run one at a time on this thread, in queue order.
					cop.execute();
				} else {
					log.debug("Polled NOP COP, settling down the CLL thread");
					looping = false;

				}
			}
			log.debug("CopSingleExecutor thread is shutting down.");
		} catch (InterruptedException e) {
			log.warn("CopSingleExecutor thread was interrupted", e);
		}
	}

}
