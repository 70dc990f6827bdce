package unnamed;

import java.util.ArrayList;
import java.util.List;

// Field order title, subtitle, code, owner, detail, children, enabled chosen here: the code does not show the stored order.
/**
 * The DTC read data of a variant: the class name of its DTC reader template (title, or subtitle
 * when set), the group code that a code filter may reject, the read service (owner: name and
 * parameters), the template variables (detail), the freeze frame entries (children, TextEntry) and
 * whether DTCs are read and cleared by workflow (enabled; DtcReadTask, ClearDtcService).
 */
public class ComplexRecord extends BaseRecord2 {

	public String title;
	public String subtitle;
	public String code;
	public SessionMessage owner;
	public MapRecord detail;
	public List children = new ArrayList();
	public boolean enabled;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		title = deserializer.readString();
		subtitle = deserializer.readString();
		code = deserializer.readString();
		owner = (SessionMessage) deserializer.readObject();
		detail = (MapRecord) deserializer.readObject();
		children = deserializer.fillList(new ArrayList());
		enabled = Boolean.TRUE.equals(deserializer.readBoolean());
	}
}
