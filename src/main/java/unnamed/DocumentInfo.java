package unnamed;

import java.util.ArrayList;
import java.util.List;

// Field order name, groupText, baseGroupText, systemKeys, level chosen here: the code does not show the stored order.
/**
 * The database status (info data) of an ECU: its name, the text ids of its group and of its base
 * variant's group, its system keys (VersionedName), and the workshop level of its identification
 * (below 5 the informative idents are the ident values read).
 */
public class DocumentInfo extends BaseRecord2 {

	public String name;
	public String groupText;
	public String baseGroupText;
	public List systemKeys = new ArrayList();
	public int level;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		name = deserializer.readString();
		groupText = deserializer.readString();
		baseGroupText = deserializer.readString();
		systemKeys = deserializer.fillList(new ArrayList());
		level = deserializer.readInt();
	}
}
