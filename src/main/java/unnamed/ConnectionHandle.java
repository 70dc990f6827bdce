/*
 * A connection that both decodes services and manages the link, and also creates service calls.
 */
package unnamed;

public interface ConnectionHandle extends ServiceTransport, CllSession
{
	EcuJobRunner createServiceCall(EcuCommunicator service);

	void addDataTransformer(DataTransformer in);

	@Override
	PropertyBag getLastResponse();

	DiagContext getVariants();

	void reset();
}
