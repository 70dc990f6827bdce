package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * One diagnostic service of an ECU variant (a request structure from the database), ready to be
 * sent over the ECU's connection.
 */
public interface EcuCommunicator {

	String getName();

	/** Decodes one received message as this service's response. */
	EcuResult sendRequest(EcuResponse response) throws AvCalcException;

	/** Sends the service with the given parameters and collects the answers of the ECUs. */
	EcuResults sendService(DataRecord data) throws VciException, InterruptedException, WrappedException, AvCalcException;

	/** The service's request structure. */
	CompositeRecord getConnection();
}
