package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A logical link configuration for the Leopard VCI: title names the protocol handler
 * ("phc_8.dl", "obdii", ...), key its parameter set ("ppc_101_1.dl", ...), label the protocol
 * class; children are the session commands dispatched on connect, items the bus protocols
 * (ProtocolConfig), payload the control data of the closing STOPCOMM (null: a plain one).
 */
public class SessionData extends FlagBase {

	public String title;
	public String key;
	public String label;
	public List children;
	public List items;
	public byte[] payload;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		title = deserializer.readString();
		key = deserializer.readString();
		label = deserializer.readString();
		children = deserializer.fillList(new ArrayList());
		items = deserializer.fillList(new ArrayList());
		payload = deserializer.readBytes();
	}

	@Override
	public String toString() {
		return "SessionData [title=" + title + ", key=" + key + ", label=" + label + ", children=" + children
				+ ", items=" + items + "]";
	}
}
