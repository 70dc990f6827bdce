/*
 * Holds an actuator specification read from a Deserializer. After the base Template fields it
 * reads names, title, description, code, values, limits, ranges and unit in that fixed order, and
 * each read consumes the next stream item, so the order must match the writer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ActuatorSpecRecord extends Template {
	List names=new ArrayList();
	String title=null,description=null,code=null,unit=null;
	List values=new ArrayList();
	List limits=new ArrayList();
	List ranges=new ArrayList();
	
	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		names=deserializer.<String>fillList(new ArrayList<String>());
		title=deserializer.readString();
		description=deserializer.readString();
		code=deserializer.readString();
		values=deserializer.readStringList();
		limits=deserializer.<String>fillList(new ArrayList<String>());
		ranges=deserializer.<String>fillList(new ArrayList<String>());
		unit=deserializer.readString();
	}
}
