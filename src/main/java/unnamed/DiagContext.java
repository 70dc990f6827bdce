package unnamed;

/**
 * The ECU variants reachable over one connection: the base variant, the variants by name, the
 * address they answer at and the ECU's diagnostic data.
 */
public interface DiagContext {

	/** The variant in use (the base variant until identification picked another). */
	Ecu getRequest();

	/** The variant with the given name, or null. */
	Ecu getRequestByName(String name);

	Sortable getEcuAddress();

	DataProvider getSettings();

	ConnectionHandle getState();
}
