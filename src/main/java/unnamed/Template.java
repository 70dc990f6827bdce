package unnamed;

import java.util.HashMap;
import java.util.Map;

// Field order (NamedObject fields), identMap, variantMap, flags, captions, contextValues, specialData, restriction chosen here: the code does not show the stored order.
/**
 * The identification template of an ECU (the variantData of its database row): how the variant
 * is identified ({@link IdentificationConfig} or a BDX {@link ActuatorSpecRecord} ident block)
 * and what goes with it.
 * <ul>
 * <li>identMap: parameters of the identification (demo ident, country restriction, ...)</li>
 * <li>variantMap: ident value to variant record ({@link StringMapRecord})</li>
 * <li>flags: switches such as the Toyota applicability flags ("TRUE")</li>
 * <li>captions: captions of the informative ident rows</li>
 * <li>contextValues: values put into the session context before the link is opened</li>
 * <li>specialData: special entries such as the security hint text</li>
 * <li>restriction: the tester restriction this ECU is offered under</li>
 * </ul>
 */
public class Template extends NamedObject {

	Map identMap = new HashMap();
	Map variantMap = new HashMap();
	Map flags = new HashMap();
	Map captions = new HashMap();
	Map contextValues = new HashMap();
	Map specialData = new HashMap();
	String restriction;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		identMap = deserializer.readStringMap();
		variantMap = deserializer.fillNamedObjects(new HashMap());
		flags = deserializer.readStringMap();
		captions = deserializer.readStringMap();
		contextValues = deserializer.readStringMap();
		specialData = deserializer.readStringMap();
		restriction = deserializer.readString();
	}
}
