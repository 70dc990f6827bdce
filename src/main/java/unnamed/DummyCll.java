/*
 * A simulated link whose COPs are queued by sendCop and run one at a time on a CopSingleExecutor
 * thread, answered from the table filled by addAnswer. connect starts that thread and sets the
 * state online; disconnect stops it, marking still-queued COPs cancelled, and sets the state
 * offline.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.HashMap;

/**
 * Diese Klasse repräsentiert das ComLogicalLink Objekt.
 * 
 * 
 */
public class DummyCll extends AbstractCll {
	/**
	 * Einfach-Threadgesteueerte Queue von aktuellen COPs
	 */
	private CopQueue copQueue = new CopQueue();

	/**
	 * Thread zum Ausführen von COP-Aktionen.
	 * 
	 */
	private CopSingleExecutor copExecutor = new CopSingleExecutor(copQueue);

	private boolean dummyMode;

	/**
	 * Known ECU answers to executed COPs.
	 */
	HashMap ecuAnswers;

	public DummyCll() {
		this(false);
	}

	/**
	 * Erzeugt ein CLL, das als offen gemeldet wird.
	 */
	public DummyCll(byte dummy) {
		// The byte value is ignored; this constructor only makes isOpen return true.
		this(true);
	}

	private DummyCll(boolean dummyMode) {
		super(null, null, null, new PropertyBag());
		this.dummyMode = dummyMode;

		ecuAnswers = new HashMap();
	}

	@Override
	public final void connect() {
		copExecutor.start();
		this.setState(CllState.PDU_CLLST_ONLINE);
	}

	public final void addAnswer(Sortable ecuAddress, String request, String answer) {
		EcuResponse ecuResponse = new EcuResponse(ecuAddress, new ByteArray(answer));
		// Keys are upper-cased so they match DummyCop's upper-case hex lookup, and answers for one
		// request build up in the order they are added.
		EcuResponses answers = (EcuResponses) ecuAnswers.get(request.toUpperCase());
		if (answers == null) {
			answers = new EcuResponses();
			ecuAnswers.put(request.toUpperCase(), answers);
		}
		answers.add(ecuResponse);
	}

	@Override
	public final CopHandle sendCop(CopType type, ByteArray data) {
		final DummyCop cop = new DummyCop(this, type, data);
		copQueue.enqueue(cop);
		return cop;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void disconnect() {
		copExecutor.stop();
		this.setState(CllState.PDU_CLLST_OFFLINE);
	}

	@Override
	public final boolean isOpen() {
		return dummyMode;
	}

}
