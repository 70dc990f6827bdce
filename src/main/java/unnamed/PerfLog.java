package unnamed;

/**
 * A simple utility class to help with performance logging.
 * Call start and stop to measure needed time for a specific action.
 * The measured data is collected in the {@link PerfRegistry}.
 */
public final class PerfLog {

	/**
	 * Read once when the class loads; setting the property later has no effect.
	 */
	private static boolean enabled = (System.getProperty("diax_perflog") != null);

	/** Call before the timed action */
	public static void start(String name) {
		if (enabled) {
			PerfRegistry registry = PerfRegistry.getInstance();
			registry.lock.lock();
			try {
				long now = System.nanoTime();
				PerfRegistry.Sample sample = new PerfRegistry.Sample();
				sample.name = name;
				sample.startNanos = now;
				// One stack is shared by all threads, so start/stop pairs must nest and close
				// innermost first.
				registry.stack.add(sample);
			} finally {
				registry.lock.unlock();
			}
		}
	}

	/** Call after the timed action. If performance logging was never enabled,
	  * this method call are ignored. */
	public static void stop(String name) {
		if (enabled) {
			PerfRegistry registry = PerfRegistry.getInstance();
			registry.lock.lock();
			try {
				// Created even for an unmatched stop, so the unmatched flag has an entry to land
				// on.
				PerfRegistry.Stats stats = registry.stats.get(name);
				if (stats == null) {
					stats = new PerfRegistry.Stats();
					registry.stats.put(name, stats);
				}

				if (registry.stack.size() > 0) {
					// The top sample is popped even when its name differs, so a mismatched stop
					// discards it.
					PerfRegistry.Sample sample = registry.stack.remove(registry.stack.size() - 1);
					if (sample != null && sample.name.equals(name)) {
						long now = System.nanoTime();
						if (now - sample.startNanos >= 0) {
							long diff = now - sample.startNanos;

							stats.count++;
							stats.totalNanos += diff;
							// Zero marks "no value yet"; a measured zero duration is overwritten
							// by the next sample.
							if (stats.minNanos == 0) {
								stats.minNanos = diff;
							} else {
								stats.minNanos = Math.min(stats.minNanos, diff);
							}
							if (stats.maxNanos == 0) {
								stats.maxNanos = diff;
							} else {
								stats.maxNanos = Math.max(stats.maxNanos, diff);
							}

						} else {
							stats.unmatched = true;
						}
					} else {
						stats.unmatched = true;
					}
				} else {
					stats.unmatched = true;
				}
			} finally {
				registry.lock.unlock();
			}
		} 
	}	
}
