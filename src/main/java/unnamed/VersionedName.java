package unnamed;

// Field order name, version chosen here: the code does not show the stored order.
/**
 * A system key of an ECU's database status (DocumentInfo.systemKeys): the system's name (e.g.
 * "volvo") and its version; EcuAccess lists them as "name/version".
 */
public class VersionedName extends BaseRecord2 {

	public String name;
	public String version;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		name = deserializer.readString();
		version = deserializer.readString();
	}
}
