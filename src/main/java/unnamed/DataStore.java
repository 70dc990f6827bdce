/*
 * Keeps the latest request results by key in four maps guarded by one lock, and lets a caller
 * block until a request id completes. Writers use the put methods or onResponse, which store or
 * drop a value, mark its key dirty and may call the listener's closeNamed. Finished or failed
 * request ids go into a bounded queue, and failures also go into an error map. waitForResponse
 * drains that queue until one of its ids arrives with a stored object or an error.
 */
package unnamed;

import com.bosch.diax.controller.api.IData;
import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.controller.api.UrlDecodeException;
import com.bosch.diax.json.JSONObject;

import org.slf4j.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class DataStore implements IData {

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	private ReentrantLock lock = new ReentrantLock();
	private HashMap numbers = new HashMap();
	private HashMap strings = new HashMap();
	private HashMap integers = new HashMap();
	private HashMap objects = new HashMap();
	/**
	 * Holds the ids of finished or failed requests in completion order, with room for 100; when it
	 * is full, add throws IllegalStateException, which every caller catches and logs.
	 */
	private BlockingQueue idQueue = new ArrayBlockingQueue(100);
	/**
	 * Keys written since their change was last consumed by contains or getString.
	 */
	private HashSet dirtyKeys = new HashSet();
	private HashMap errors = new HashMap();

	Lifecycle listener;
	private UrlRouter requester;
	AtomicBoolean pending;
	String currentSession;
	boolean connected;

	public DataStore(Lifecycle listener, UrlRouter requester) {
		super();
		this.listener = listener;
		this.requester = requester;
		this.pending = new AtomicBoolean();
	}

	
	/**
	 * Tests and clears under the lock, so each write of a key is reported to at most one caller.
	 */
	private boolean takeDirty(String key) {
		boolean result = false;
		try {
			lock.lock();
			if (dirtyKeys.contains(key)) {
				result = true;
				dirtyKeys.remove(key);
			}
		} finally {
			lock.unlock();
		}
		return result;
	}
	

	private void queueError(Integer hid, Exception exc) {
		try {
			lock.lock();
			// An id already in the queue keeps its earlier entry and this exception is dropped; if
			// the queue is full, add throws before the error is recorded.
			if (!this.idQueue.contains(hid)) {
				this.idQueue.add(hid);
				this.errors.put(hid, exc);
			}
		} catch (IllegalStateException ex) {
			this.log.warn(ex.getMessage());
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns the object under key once an id in ids comes off the queue with that object present,
	 * and throws if such an id carries an error. Returns null once a poll finds the queue empty;
	 * ids not in ids are consumed and their errors discarded.
	 */
	public final JSONObject waitForResponse(List ids, String key, long timeout) throws RequestException {
		JSONObject result = null;
		try {
			pending.set(false);
			try {
				lock.lock();
				long start = System.currentTimeMillis();
				// When timeout is not positive, out is never recomputed: with zero, each poll
				// waits 1 ms until one comes back empty, and with a negative timeout only one poll
				// is made.
				long out = timeout + 1;
				Integer hid;
				do {
					// Releases the lock while blocking, so that other threads can store data and
					// enqueue ids in the meantime.
					lock.unlock();
					hid = (Integer) this.idQueue.poll(out, TimeUnit.MILLISECONDS);
					lock.lock();
					boolean matchid = ids.contains(hid);
					if (hid != null && matchid) {
						result = getJson(key);
					}
					if (result != null) {
						break;
					}
					Exception ex = (Exception) this.errors.get(hid);
					if (ex != null) {
						this.errors.remove(hid);
						if (matchid) {
							throw new RequestException(ex);
						}
					}
					if (timeout > 0L) {
						// With a timeout of 500 and 200 ms elapsed, out becomes 300; at zero the
						// loop stops even if ids keep arriving.
						out = timeout - System.currentTimeMillis() + start;
					}
				} while (hid != null && out > 0L);
			} catch (InterruptedException e) {
				this.log.error(e.getMessage());
				Thread.currentThread().interrupt();
				// poll threw while the lock was released, so it is taken again here to keep the
				// unlock in finally balanced.
				lock.lock();
			}
		} finally {
			lock.unlock();
		}
		return result;
	}

	/**
	 * Clears all values, dirty marks, queued ids and errors in one locked step; pending and the
	 * session fields are left as they are.
	 */
	@Override
	public final void reset() {
		try {
			lock.lock();
			this.numbers.clear();
			this.strings.clear();
			this.integers.clear();
			this.objects.clear();
			this.dirtyKeys.clear();
			this.idQueue.clear();
			this.errors.clear();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * A null value removes the key and its dirty mark; closeNamed runs in finally after unlocking,
	 * so it never holds this store's lock.
	 */
	public final void putInteger(String key, Integer i) {
		try {
			lock.lock();
			if (i != null) {
				this.integers.put(key, i);
				this.dirtyKeys.add(key);
			} else {
				this.integers.remove(key);
				this.dirtyKeys.remove(key);
			}
		} finally {
			lock.unlock();
			this.listener.closeNamed(key);
		}
	}

	
	/**
	 * Works like putInteger on the numbers map, but calls the listener only when notify is true.
	 */
	public final void putNumber(String key, Number val, boolean notify) {
		try {
			lock.lock();
			if (val != null) {
				this.numbers.put(key, val);
				this.dirtyKeys.add(key);
			} else {
				this.numbers.remove(key);
				this.dirtyKeys.remove(key);
			}
		} finally {
			lock.unlock();
			if (notify) {
				this.listener.closeNamed(key);
			}
		}
	}

	
	public final void putString(String key, String s) {
		try {
			lock.lock();
			if (s != null) {
				this.strings.put(key, s);
				this.dirtyKeys.add(key);
			} else {
				this.strings.remove(key);
				this.dirtyKeys.remove(key);
			}
		} finally {
			lock.unlock();
			this.listener.closeNamed(key);
		}
	}

	public final void onResponse(RequestMessage req, JSONObject res, Exception exc) {
		String key = req.name;
		RequestMessage parentReq = req.parent;
		try {
			lock.lock();
			if ((res != null) && (parentReq == null)) {
				long took = System.currentTimeMillis() - req.timestamp;
				// Elapsed milliseconds since the request was stamped: a timestamp of 1000 and a
				// current time of 1250 give an exectime of 250.
				res.put("exectime", took);
				this.objects.put(key, res);
				this.dirtyKeys.add(key);
				try {
					Integer hid = req.id;
					// Removing first moves a still-queued id to the tail, so it appears only once.
					if (this.idQueue.contains(hid)) {
						this.idQueue.remove(hid);
					}
					this.idQueue.add(hid);
				} catch (IllegalStateException ex) {
					this.log.warn("ID Queue: {}", ex.getMessage());
				}
			} else {
				// Child responses land here even when they carry a result, so they never enter
				// objects; only the parent's flag records their success.
				this.objects.remove(key);
				this.dirtyKeys.remove(key);
				if (exc != null) {
					queueError(req.id, exc);
				}
			}
		} finally {
			lock.unlock();
			if (parentReq == null) {
				this.listener.closeNamed(key);
			}
		}
		if (parentReq != null) {
			if (res != null) {
				parentReq.flag = true;
			}
			// With a depth of 3 and children answering null, result, null, the flag is set on the
			// second and depth reaches 0 on the third, so the parent is routed again.
			parentReq.depth -= 1;
			if (parentReq.depth <= 0) {
				if (parentReq.flag) {
					try {
						this.requester.route(parentReq.name, null, parentReq.id);
					} catch (UrlDecodeException e) {
						queueError(parentReq.id, e);
					} catch (RequestException localRequestException) {
						queueError(parentReq.id, localRequestException);
					}
				} else {
					try {
						lock.lock();
						// When no child returned a result, the error is keyed by this child's id,
						// not by the parent's.
						int hid = req.id;
						if (!this.idQueue.contains(hid)) {
							this.idQueue.add(hid);
							RequestException rex = new RequestException(
									RequestException.ReqExCode.REQUEST_ERROR, "No support of this UUID");
							this.errors.put(hid, rex);
						}
					} catch (IllegalStateException ex) {
						this.log.warn(ex.getMessage());
					} finally {
						lock.unlock();
					}
				}
			}
		}
	}

	@Override
	public final boolean contains(String key) {
		// Reports and consumes the change mark for key; a stored value without a pending mark
		// gives false.
		return this.takeDirty(key);
	}

	@Override
	public final String getString(String key) {
		String str;
		try {
			lock.lock();
			str = (String) this.strings.get(key);
			// Reading a string consumes its dirty mark; getInteger, getNumber and getJson leave
			// the mark in place.
			this.dirtyKeys.remove(key);
		} finally {
			lock.unlock();
		}
		return str;
	}

	public final void clearPending() {
		this.pending.set(false);
	}

	@Override
	public final Integer getInteger(String key) {
		try {
			lock.lock();
			return (Integer) this.integers.get(key);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public final Number getNumber(String key) {
		try {
			lock.lock();
			return (Number) this.numbers.get(key);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public final JSONObject getJson(String key) {
		try {
			lock.lock();
			return (JSONObject) this.objects.get(key);
		} finally {
			lock.unlock();
		}
	}

	
	public final void notifyListener(String key) {
		this.listener.openNamed(key);
	}
}
