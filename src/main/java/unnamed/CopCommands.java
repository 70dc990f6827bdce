package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import java.util.concurrent.TimeoutException;

/**
 * Helper für standard COP Typen.
 * 
 * 
 */
public final class CopCommands {

	/**
	 * The collector is registered for one COP only and removed in finally, even on exceptions. If
	 * the channel returns no handle, the result is an empty EcuResponses.
	 */
	private static EcuResponses executeCop(CllChannel channel, CopType type, ByteArray data) throws VciException, InterruptedException, CopException {
		EcuResponses responses = new EcuResponses();
		ResultCollector collector = new ResultCollector();
		channel.addListener(collector);
		try {
			CopHandle cop = channel.startCopWithData(type, data);
			if (cop != null) {
				// Until filterCop is set, the collector accepts events from every COP on the
				// channel.
				collector.filterCop = cop;
				cop.await();
				// A CopException is rethrown before a VciException, so when both are reported only
				// the CopException surfaces.
				if (collector.timeoutError != null) {
					throw collector.timeoutError;
				}
				if (collector.vciError != null) {
					throw collector.vciError;
				}
				responses = collector.results;
			}
		} finally {
			channel.removeListener(collector);
		}
		return responses;
	}

	/**
	 * Helper um die Kommunikation mit dem Steuergerät zu starten.
	 * 
	 * @param channel
	 *            der ausführende Kanal.
	 * @throws VciException 
	 * @throws InterruptedException 
	 * @throws CopException 
	 */
	public static void startCommunication(CllChannel channel) throws VciException, InterruptedException, CopException {
		// A null channel makes this a no-op.
		if (channel != null) {
			ResultCollector resultCollector = new ResultCollector();
			channel.addListener(resultCollector);
			try {
				CopControlData configData = new CopControlData(0, 0, new ByteArray(), null);
				CopHandle cop = channel.sendCop(CopType.PDU_COPT_STARTCOMM, new ByteArray());
				if (cop != null) {
					resultCollector.filterCop = cop;
					cop.await();
					// Fehler auswerten
					if (resultCollector.timeoutError != null) {
						throw resultCollector.timeoutError;
					}
					if (resultCollector.vciError != null) {
						throw resultCollector.vciError;
					}
				}
			} finally {
				channel.removeListener(resultCollector);
			}
		}
	}

	/**
	 * Helper um die Kommunikation mit dem Steuergerät zu starten.
	 * 
	 * @param channel
	 *            der ausführende Kanal.
	 * @param timeout
	 *            Timeout in Millisekunden
	 * @throws VciException 
	 * @throws InterruptedException 
	 * @throws TimeoutException 
	 * @throws CopException 
	 */
	public static void startCommunicationWithTimeout(CllChannel channel, long timeout) throws VciException, InterruptedException, TimeoutException, CopException {
		// A zero or negative timeout fails at once, before any COP is queued.
		if (timeout <= 0) {
			throw new TimeoutException("Timeout at startCommunication");
		}
		if (channel != null) {
			ResultCollector resultCollector = new ResultCollector();
			channel.addListener(resultCollector);
			try {
				CopHandle cop = channel.startCop(CopType.PDU_COPT_STARTCOMM);
				if (cop != null) {
					resultCollector.filterCop = cop;
					// On timeout this throws CopException and marks the COP cancelled. The
					// listener is still removed in finally.
					cop.awaitMillis(timeout);
					// Fehler auswerten
					if (resultCollector.timeoutError != null) {
						throw resultCollector.timeoutError;
					}
					if (resultCollector.vciError != null) {
						throw resultCollector.vciError;
					}
				}
			} finally {
				channel.removeListener(resultCollector);
			}
		}
	}

	/**
	 * Helper um die Kommunikation mit dem Steuergerät zu beenden.
	 * 
	 * @param channel
	 *            der ausführende Kanal.
	 * @throws InterruptedException 
	 */
	public static void stopCommunication(CllChannel channel) throws InterruptedException {
		stopCommunication(channel, null);
	}

	/**
	 * Helper um die Kommunikation mit dem Steuergerät zu beenden.
	 * 
	 * @param channel
	 *            der ausführende Kanal.
	 * @param configData
	 *            Control Data
	 * @throws InterruptedException 
	 */
	public static void stopCommunication(CllChannel channel, ByteArray configData) throws InterruptedException {
		if (channel != null) {
			CopHandle cop;
			// With configData the STOPCOMM COP carries it. Without it, an empty ByteArray is sent.
			if (configData != null) {
				cop = channel.startCopWithData(CopType.PDU_COPT_STOPCOMM, configData);
			} else {
				CopControlData configData2 = CopControlData.createEmpty();
				cop = channel.sendCop(CopType.PDU_COPT_STOPCOMM, new ByteArray());
			}
			if (cop != null) {
				// Returns once the COP is finished or cancelled. Errors are not inspected.
				cop.await();
				// kein Fehler Handling
			}
		}
	}

	/**
	 * Helper um ein SendRecv zu senden.
	 * 
	 * @param channel
	 *            der ausführende Kanal.
	 * @param configData
	 *            Control Data
	 * @return Tabelle mit Antworten
	 * @throws VciException 
	 * @throws InterruptedException 
	 * @throws CopException 
	 */
	public static EcuResponses sendReceive(CllChannel channel, ByteArray configData) throws VciException, InterruptedException, CopException {
		// Unlike the start and stop helpers, this requires a non-null channel.
		EcuResponses result = executeCop(channel, CopType.PDU_COPT_SENDRECV, configData);
		return result;
	}

}
