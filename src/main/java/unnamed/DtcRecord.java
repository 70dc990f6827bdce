/*
 * Extends NamedObject with trouble-code record fields, all read by deserializeFrom after the
 * superclass's state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DtcRecord extends NamedObject {
	List items;
	List entries;
	boolean flag;
	DeviceInfoRecord descriptor;
	boolean enabled;
	boolean active;
	String prefix;
	String kind;
	String value;
	int count;
	Long timestamp;
	String text;

	/**
	 * Only six fields are set here; items, entries, descriptor and the booleans keep Java defaults
	 * (null or false) until deserializeFrom runs.
	 */
	public DtcRecord() {
		prefix = null;
		kind = null;
		value = null;
		count = 0;
		timestamp = null;
		text = null;
	}

	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		prefix = deserializer.readString();
		kind = deserializer.readString();
		value = deserializer.readString();
		// Each call gets its own new ArrayList, and the list fillList returns is the one stored.
		items = deserializer.fillList(new ArrayList());
		entries = deserializer.fillList(new ArrayList());
		flag = deserializer.readBoolean();
		descriptor = (DeviceInfoRecord) deserializer.readObject();
		count = deserializer.readInt();
		timestamp = deserializer.readLong();
		enabled = deserializer.readBoolean();
		active = deserializer.readBoolean();
		text = deserializer.readString();
	}
}
