package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.List;

/**
 * 
 * Uberklasse für Communication Object Objekte<br>
 * 
 * Ein Objekt dieser Klasse beschreibt immer nur ein COP für einen bestimmten
 * Com-Logical-Link. Dopplungen werden an dieser Stelle nicht überprüft.
 * 
 */
public abstract class AbstractCop implements CopHandle, CopAction {
	/** Logger */
	private Logger log = LoggerFactory.getLogger(getClass());
	/** Zum Synchronisieren auf COP Objekt */
	final Object lock = new Object();
	/** Typ des COPs */
	CopType type;
	/** aktueller Status des COP */
	private CopState state;
	/**
	 * Fehlerwert von PduErrorEvent
	 */
	private volatile PduErrorEvent error = PduErrorEvent.PDU_ERR_EVT_NOERROR;
	/* bei true ist der COP abgebrochen worden */
	protected volatile boolean cancelled;
	/** Instanz des CLL */
	protected AbstractCll cll;

	/**
	 * Konstruktor zum Erzeugen eines DiagCommObject
	 * 
	 * @param cll
	 *            Die Instanz der ComLogicalLink Klasse
	 * @param type
	 *            Typ des Objekts
	 */
	public AbstractCop(AbstractCll cll, CopType type) {
		this.cll = cll;
		this.type = type;
		// setState reads cll.getCopListeners, so cll must be non-null here. Listeners already
		// registered receive the IDLE state.
		setState(CopState.PDU_COPST_IDLE);
	}

	/**
	 * Ruft die Fehlermeldung bei den Listenern auf.
	 * 
	 * @param copHandle
	 *            betroffenes COP
	 * @param e
	 *            Fehlermeldung
	 */
	private void distributeError(CopHandle copHandle, VciException e) {
		log.warn("distributeOnCopEventError({}, {})", copHandle, error);
		List listeners = cll.getCopListeners();
		for (Object o : listeners) {
			CopListener copListener = (CopListener) o;
			copListener.onError(copHandle, e);
		}
	}

	/**
	 * Setzt aktuelle Status des COP. Löst bei Änderung Eventhandler aus
	 * 
	 * @param state
	 *            Neuer Status
	 */
	private void setState(CopState state) {
		/* informiere nur bei Aenderung des Zustands */
		if (state != null && (this.state == null || !this.state.equals(state))) {
			log.debug("COP State: {}", state);
			this.state = state;
			List listeners = cll.getCopListeners();
			for (Object o : listeners) {
				CopListener copListener = (CopListener) o;
				copListener.onCopStateChanged(state);
			}
			// Wakes threads blocked in await or awaitMillis once the COP reaches CANCELLED or
			// FINISHED.
			if (this.isFinished()) {
				synchronized (lock) {
					lock.notifyAll();
				}
			}
		}
	}

	private boolean isFinished() {
		return CopState.PDU_COPST_CANCELLED.equals(state) || CopState.PDU_COPST_FINISHED.equals(state);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void await() throws InterruptedException {
		// The wait ends after at most one second, so a notify that arrives between the isFinished
		// check and the wait delays the return by about one second at most.
		while (!isFinished()) {
			synchronized (lock) {
				lock.wait(1000);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void awaitMillis(long millis) throws InterruptedException, CopException {
		// The timeout is only checked between one-second waits. With millis = 2500 the exception
		// comes at about 3000 ms. The COP is marked cancelled, so execute ends it as CANCELLED.
		long tsEnd = System.currentTimeMillis() + millis;
		while (!isFinished()) {
			if (tsEnd <= System.currentTimeMillis()) {
				cancelled = true;
				String msg = "Cop Timeout " + millis + " ms";
				throw new CopException(msg);
			}
			synchronized (lock) {
				lock.wait(1000);
			}
		}
	}

	protected final void distributeEvent(CopHandle copHandle, EcuResponse ret) {
		// Antwort-Event an alle Subscriber(COP Listener) verteilen
		List listeners = cll.getCopListeners();
		for (Object o : listeners) {
			CopListener copListener = (CopListener) o;
			copListener.onResponse(copHandle, ret);
		}
	}

	public final void cancel() {
		this.cancelled = true;
	}

	/**
	 * Startet die Ausführung des COP
	 */
	public final void execute() {
		// A COP cancelled before it runs never calls perform and goes straight to CANCELLED.
		if (cancelled) {
			setState(CopState.PDU_COPST_CANCELLED);
		} else {
			setState(CopState.PDU_COPST_EXECUTING);
			try {
				perform();
			} catch (CopException e) {
				log.warn("distributeOnCopEventError({}, {})", this, error);
				List listeners = cll.getCopListeners();
				for (Object o : listeners) {
					CopListener copListener = (CopListener) o;
					copListener.onException(this, e);
				}
			} catch (VciException y) {
				distributeError(this, y);
			} catch (RuntimeException e) {
				VciException y = new VciException("Unknown VCI error", e);
				distributeError(this, y);
			} finally {
				// Apart from errors, the final state is always CANCELLED or FINISHED, even after a
				// failure, so waiting threads are released.
				if (cancelled) {
					setState(CopState.PDU_COPST_CANCELLED);
				} else {
					setState(CopState.PDU_COPST_FINISHED);
				}
			}
		}
	}

	protected final void notifyListeners() {
		List listeners = cll.getCopListeners();
		for (Object o : listeners) {
		}
	}

	@Override
	public String toString() {
		return "AbstractCop [type=" + type + ", state=" + state + ", cancelled=" + cancelled + ", error=" + error + "]";
	}

}
