/*
 * Serializes one sensor reading from the vci source as JSON: a link and name from the description,
 * an optional unit, the values as doubles, and UUID fields when an id is set.
 */
package unnamed;

import com.bosch.diax.json.JSONArray;
import com.bosch.diax.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SensorItem
extends BaseInfo
{
TextReference sensorDesc;
TextReference unitDesc;
UUID sensorUuid;
List values = new ArrayList();

public SensorItem()
{
super("-");
}

public final JSONObject toJson()
{
JSONObject out = new JSONObject();
// Without a description, the last path segment is null.
out.put("link", PathJoiner.join(new String[] { "vci", "sensor", this.sensorDesc != null ? this.sensorDesc.getText() : null }));
out.put("source", "vci");
out.put("name", ItemDescriptor.describe(this.sensorDesc));
if (null != this.unitDesc)
{
out.put("unit", ItemDescriptor.describe(this.unitDesc));
}
if ((null != this.values) && (!this.values.isEmpty())) 
{
JSONArray jsonArr = new JSONArray();
for (int i = 0; i < this.values.size(); i++)
{
// Null entries are skipped, but each remaining value is put at its own list index, so [1, null, 3]
// puts 1.0 at index 0 and 3.0 at index 2.
if (this.values.get(i) != null) 
{
  // Any Number subtype is widened to double, so integer readings appear as doubles.
  double dval = ((Number) this.values.get(i)).doubleValue();
  Double dObj = new Double(dval);
  jsonArr.put(i, dObj);
 }
}
out.put("value", jsonArr);
}
if (null != this.sensorUuid)
{
out.put("uuid", this.sensorUuid.toString());
out.put("uuidlink", PathJoiner.join(new String[] { "sensor", this.sensorUuid.toString() }));
}
return out;
}
}
