package unnamed;

import com.bosch.divaa.base.ByteArray;

import org.slf4j.Logger;

/**
 * Klasse für Dummy COP Objekte
 * 
 * 
 */
public class DummyCop extends AbstractCop {
	private Logger log = LoggerFactory.getLogger(getClass());
	private ByteArray request;
	private DummyCll dummyCll;

	/**
	 * Konstruktor zum Erzeugen eines DiagCommObject
	 * 
	 * @param dummyCll
	 *            Die Instanz der ComLogicalLink Klasse
	 * @param request
	 *            Request data
	 * @param type
	 *            Typ des Objekts
	 */
	public DummyCop(DummyCll dummyCll, CopType type, ByteArray request) {
		super(dummyCll, type);
		this.dummyCll = dummyCll;

		this.request = request != null ? request.copy() : null;

	}

	/**
	 * Beantwortet den Request mit den über DummyCll.addAnswer() hinterlegten
	 * ECU Antworten. Hier simulierte Events.
	 */
	private void answerRequest() {
		// A null or empty request produces no responses. STARTCOMM sent through startCop therefore
		// answers nothing.
		if (request != null && request.length > 0) {
			notifyListeners();
			log.debug("> {}", request);
			// The answer strings given to addAnswer must use the same hex form that HexCodec.toHex
			// produces here.
			String key = HexCodec.toHex(request, true).toUpperCase();
			EcuResponses responses = (EcuResponses) dummyCll.ecuAnswers.get(key);
			if (responses != null) {
				// A fresh EcuResponse is built for each delivery instead of handing out the stored
				// objects.
				EcuResponses tmp = new EcuResponses();
				for (Object o : responses) {
					EcuResponse response = (EcuResponse) o;
					tmp.add(new EcuResponse(response.ecuAddress, response.response.copy()));
				}
				responses = tmp;
			}
			if (responses != null) {
				for (Object o : responses) {
					EcuResponse response = (EcuResponse) o;
					log.debug("< {}", response);
					distributeEvent(this, response);
				}
			} else {
				log.error("No dummy ECU answer to COP request '{}'", request);
			}
		}
	}

	/**
	 * Definiert die Schritte im COP. Diese Methode wird automatisch aufgerufen,
	 * wenn COP aktiv geschaltet wird.
	 * 
	 * @throws CopException
	 */
	@Override
	public final void perform() throws CopException {
		CopType type = this.type;

		// Types not listed here do nothing and finish normally.
		switch (type) {
		case PDU_COPT_STARTCOMM:
			// The CLL state changes before any response is delivered.
			this.dummyCll.setState(CllState.PDU_CLLST_COMM_STARTED);
			answerRequest();
			break;

		case PDU_COPT_STOPCOMM:
			this.dummyCll.setState(CllState.PDU_CLLST_ONLINE);
			answerRequest();
			break;

		case PDU_COPT_SENDRECV:
			// If this is thrown, it reaches listeners through onException, and the COP still ends
			// FINISHED.
			if (!dummyCll.state.equals(CllState.PDU_CLLST_COMM_STARTED)) {
				throw new CopException("Could not send request because CLL has not state PDU_CLLST_COMM_STARTED");
			}
			answerRequest();
			break;
		}
	}
}
