package unnamed;

/**
 * The types of the OBD database's objects, by type id (the 1-based order of registration).
 */
public class TypeRegistry {

	private static SerializerRegistry registry = new SerializerRegistry();

	public static SerializerRegistry getRegistry() {
		return registry;
	}

	static {
		registry.register(DdoPidData.class);
		registry.register(PidFormulaData.class);
		registry.register(SwitchData.class);
		registry.register(SupportedValue.class);
		registry.register(DDODtcData.class);
		registry.register(TextRefData.class);
		registry.register(TextRefInfo.class);
		registry.register(DDOJ1939Info.class);
		registry.register(DDOJ1939Pid.class);
		registry.register(DDOJ1939DtcSpn.class);
		registry.register(DDOJ1939DtcFmi.class);
	}
}
