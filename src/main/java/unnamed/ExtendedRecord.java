package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Field order count, attributes, head, items, tail, enabled, total chosen here: the code does not show the stored order.
/**
 * The service block of a variant (e.g. its DTC clear data), run by ServiceJobRunner: an optional
 * precondition sequence (its start element count and its elements by decimal id in attributes), the
 * head service, the services that follow it, and the closing tail service that runs when the head
 * fails. With enabled set, the variant's session is stopped after the tail and started again after
 * total milliseconds.
 */
public class ExtendedRecord extends BaseRecord2 {

	public Integer count;
	public Map attributes = new HashMap();
	public SessionMessage head;
	public List items = new ArrayList();
	public SessionMessage tail;
	public boolean enabled;
	public Integer total;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		count = deserializer.readInt();
		attributes = deserializer.fillNamedObjects(new HashMap());
		head = (SessionMessage) deserializer.readObject();
		items = deserializer.fillList(new ArrayList());
		tail = (SessionMessage) deserializer.readObject();
		Boolean value = deserializer.readBoolean();
		enabled = value != null && value.booleanValue();
		total = deserializer.readInt();
	}
}
