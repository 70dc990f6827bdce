/*
 * Read-only view of one ECU variant: its services, data and connection.
 */
package unnamed;

public interface Ecu
{
	DiagContext getServices();

	EcuCommunicator getService(String serviceName);

	String getName();

	boolean isBaseVariant();

	DataProvider getEcu();

	CllSession getConnection();
}
