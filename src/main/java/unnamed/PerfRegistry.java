/*
 * Single shared store for PerfLog, holding totals per action name and a stack of started samples.
 * Callers lock the lock before reading or changing either collection.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Internal class to help with performance logging
 */
public class PerfRegistry {

	private static PerfRegistry INSTANCE = new PerfRegistry();

	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Maps each action name to its count, total, minimum and maximum nanoseconds.
	 */
	Map<String, Stats> stats = new HashMap<String, Stats>();
	/**
	 * start pushes a sample and stop pops the newest one, so timed actions must nest.
	 */
	List<Sample> stack = new ArrayList<Sample>();
	Lock lock = new ReentrantLock();

	/** Singleton */
	private PerfRegistry() {
	}

	public static PerfRegistry getInstance() {
		return INSTANCE;
	}

	/** A recorded sample */
	static class Sample {
		String name;
		long startNanos;
	}

	static class Stats {
		long totalNanos;
		long count;
		long minNanos;
		long maxNanos;
		/**
		 * Set when a stop finds no matching sample on top of the stack.
		 */
		boolean unmatched;
	}
}
