/*
 * The constructor and describe both produce the JSON form through toJson, which maps a null
 * reference to null rather than to an empty object.
 */
package unnamed;

import com.bosch.diax.json.JSONObject;

/**
 * Wraps a TextReference for JSON output, adding the tag when it is a TaggedDataReference.
 */
public class ItemDescriptor
{
String isoDesc = null;
private TextReference descriptor;

public ItemDescriptor(TextReference descr)
{
this.descriptor = descr;
if ((descr instanceof TaggedDataReference))
{
TaggedDataReference tdata = (TaggedDataReference)descr;
this.isoDesc = tdata.tag;
}
}

public static JSONObject describe(TextReference order)
{
ItemDescriptor descr = new ItemDescriptor(order);
// Repeats the tag assignment the constructor already made, so the result matches new
// ItemDescriptor(order).toJson().
if ((order instanceof TaggedDataReference))
{
TaggedDataReference data = (TaggedDataReference)order;
descr.isoDesc = data.tag;
}
return descr.toJson();
}

public final JSONObject toJson()
{
JSONObject data = null;
if (null == this.descriptor)
{
data = null;
}
else
{
data = new JSONObject();
// isodesc stays null for a reference without a tag; the product fields are read from getMin and
// getUnit.
data.put("id", this.descriptor.getNumeric());
data.put("subid", this.descriptor.getNumeric2());
data.put("shortdesc", this.descriptor.getText());
data.put("localdesc", this.descriptor.getDisplay());
data.put("isodesc", this.isoDesc);
data.put("product_id", this.descriptor.getMin());
data.put("product_oem", this.descriptor.getUnit());
}
return data;
}

public String toString() 
{ 
	// Falls back to the text NULL when no reference is held.
	return this.descriptor != null ? this.descriptor.getText() : "NULL"; 
	}
}
