package unnamed;

import com.bosch.divaa.base.ByteArray;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 *         Uberklasse für Communication Logical Link Objekte
 * 
 */
public abstract class AbstractCll implements CllChannel {
	private final Logger log = LoggerFactory.getLogger(getClass());

	/*
	 * Standard-Antworterwartung: eine positive Antwort
	 */
	private static final ArrayList defaultComParams = new ArrayList(Arrays.asList(new ExpResponseData[]{new ExpResponseData(ExpResponseData.ResponseType.POSITIVE, new ByteArray("00"), new int[0], new ByteArray("00"))}));
	/**
	 * The meaning of the values passed here is not shown; change them only alongside the COP code
	 * that reads them.
	 */
	private static final CopControlData defaultConfig = new CopControlData(1, -2, null, defaultComParams);

	private Object lock = new Object();
	/* Listener für COP Ereignisse */
	private List copListeners = new ArrayList();
	/* aktuelle Status des CLL */
	CllState state;
	/* Manager des CLL */
	private CllRegistry manager;
	private FlagBase vciConfig;
	private PropertyBag options;
	private ComParamList comParams;
	/*
	 * in UridTable können Unique Response Id Definitionen vorliegen (optional
	 * parsen und verwenden)
	 */
	private Map uridTable;

	private StateListenerRegistry stateListeners;

	/**
	 * Konstruktor zum Erzeugen eines Objekts der Klasse ComLogicalLink (CLL)
	 * 
	 * @param x
	 *            Manager des CLL
	 * @param vciConfig
	 *            Konfiguration des CLL
	 * @param stateListeners
	 *            Listener für Zustandsänderungen, optional
	 * @param options
	 *            Status des CLL
	 */
	public AbstractCll(CllRegistry x, FlagBase vciConfig, StateListenerRegistry stateListeners, PropertyBag options) {
		// Every CLL starts offline. The connect implementations move it on through setState.
		this.state = CllState.PDU_CLLST_OFFLINE;
		this.manager = x;
		this.vciConfig = vciConfig;
		this.options = options;

		// Only a PduDataBlock carries ComParams and a URID table. With any other config, comParams
		// and uridTable stay null, and the getters then report them as empty.
		if (vciConfig instanceof PduDataBlock) {
			PduDataBlock dataBlock = (PduDataBlock) vciConfig;
			
			ComParamList fromDPDUData = ComParamUtil.fromDw(dataBlock);
			int size = fromDPDUData.comParams != null ? fromDPDUData.comParams.size() : 0;
			// A block with no parameters leaves comParams null, so getComParams returns
			// ComParamList.EMPTY rather than an empty parsed list.
			if (size > 0) {
				this.comParams = fromDPDUData;
				log.debug("Using DPDU ComParams for CLL. Setting all the CPs of CLL to {}", this.comParams);
			}

			// UridTable externer Parser
			uridTable = UridTableBuilder.buildUridTable(dataBlock);
			if (uridTable != null) {
				log.debug("Using URID Table: {}", uridTable);
			}
		}

		// A null registry is replaced by an empty one, so setState can iterate without a null
		// check.
		this.stateListeners = stateListeners != null ? stateListeners : new StateListenerRegistry();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final CopHandle startCop(CopType type) {
		return sendCop(type, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final CopHandle startCopWithData(CopType type, ByteArray data) {
		return sendCop(type, data);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final UniqueResponseIdTable getResponseIdTable(Integer index) {
		// Returns null both when no table was built and when the index has no entry.
		UniqueResponseIdTable table = uridTable != null ? (UniqueResponseIdTable) uridTable.get(index) : null;
		return table;
	}

	/**
	 * Setzt aktuelle Status des CLL
	 * 
	 * @param state
	 */
	protected void setState(CllState state) {
		/* informiere nur bei Aenderung des Zustands */
		if (state != null && (this.state == null || !this.state.equals(state))) {
			// A null state is ignored as well, and listeners hear each real change once.
			log.debug("CLL State: {}", state);
			this.state = state;

			// Listeners run synchronously on the caller's thread after the field is updated, so
			// getState inside a callback already sees the new state.
			StateListenerRegistry registry = this.stateListeners;
			if (registry.listeners.size() > 0) {
				for (Object o : registry.listeners) {
					CllStateListener l = (CllStateListener) o;
					l.onStateChanged(state);
				}
			} else {
				registry.log.debug("No CLL state listeners registered so ignoring state change {}", state);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void addListener(CopListener x) {
		// copListeners is guarded by lock. getCopListeners takes a snapshot under the same lock,
		// so COPs can notify while listeners are added or removed.
		synchronized (lock) {
			this.copListeners.add(x);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void removeListener(CopListener x) {
		synchronized (lock) {
			copListeners.remove(x);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final CllState getState() {
		return this.state;
	}

	/**
	 * Diese Methode schließt das CLL.
	 */
	@Override
	public void close() {
		if (this.manager != null)
			this.manager.removeCll(this);
		synchronized (lock) {
			this.copListeners.clear();
		}
		// The state is set directly here, so state listeners are not told about the change to
		// offline.
		this.state = CllState.PDU_CLLST_OFFLINE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final FlagBase getConfig() {
		return vciConfig;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final PropertyBag getStatus() {
		return options;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void reset() {
		log.debug("setProtocolFilter is not supported by this VCI");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final ComParamList getComParams() {
		ComParamList result = comParams != null ? comParams : ComParamList.EMPTY;
		return result;
	}

	public final List getCopListeners() {
		synchronized (lock) {
			// A read-only copy, so a caller iterating it is unaffected by later add or remove
			// calls.
			return Collections.unmodifiableList(new ArrayList(copListeners));
		}
	}
}
