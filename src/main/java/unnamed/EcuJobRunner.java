package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * Runs one diagnostic service on an ECU connection: encodes the request, sends it and decodes
 * the answers.
 */
public interface EcuJobRunner {

	/** Decodes one received message as the service's response. */
	EcuResult runRequest(EcuResponse input) throws AvCalcException;

	/** Sends the service with the given parameters as a plain send-and-receive. */
	EcuResults runService(DataRecord parameters) throws VciException, InterruptedException, WrappedException, AvCalcException;

	/** Sends the service with the given parameters in the given communication mode. */
	EcuResults runServiceWithMode(DataRecord parameters, CopType coptMode) throws VciException, InterruptedException, WrappedException, AvCalcException;
}
