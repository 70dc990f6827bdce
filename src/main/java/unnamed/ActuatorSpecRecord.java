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
	public final void deserializeFrom(Deserializer str) throws ReadException {
		// The read order must match the written order: base fields, names, title, description,
		// code, values, limits, ranges, unit.
		super.deserializeFrom(str);
		names=str.<String>fillList(new ArrayList<String>());
		title=str.readString();
		description=str.readString();
		code=str.readString();
		values=str.readStringList();
		limits=str.<String>fillList(new ArrayList<String>());
		ranges=str.<String>fillList(new ArrayList<String>());
		unit=str.readString();
	}
}
