/*
 * Serializes a map from addresses to integer lists as a JSON object whose service array has one
 * entry per address. Each entry carries the address, the shared valueKey set to valueCode, and the
 * values. Entries follow the map's iteration order.
 */
package unnamed;

import com.bosch.diax.json.JSONArray;
import com.bosch.diax.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceData
extends BaseInfo
{
Map addressValues = new HashMap();
String serviceName;
String valueKey;
String[] keys;
int valueCode;

public ServiceData(String ecuId, String service, String valueKey, int code, String[] keys)
{
super(ecuId);
this.serviceName = service;
this.valueKey = valueKey;
this.keys = keys;
this.valueCode = code;
}

public final JSONObject toJson()
{
JSONObject jsonService = new JSONObject();
JSONArray subservices = new JSONArray();
jsonService.put("service", subservices);
for (Iterator addressIter = this.addressValues.keySet().iterator(); addressIter.hasNext(); ) { Object address = addressIter.next();

JSONObject jsonSubservice = new JSONObject();
subservices.put(jsonSubservice);
jsonSubservice.put("address", ((String)address).toString());
jsonSubservice.put(this.valueKey, this.valueCode);
List values = (List)this.addressValues.get(address);
int[] intValues = new int[values.size()];
// Each element must be an Integer; address A with [4, 7] yields value [4, 7] next to valueKey set
// to valueCode.
for (int i = 0; i < intValues.length; i++) intValues[i] = ((Integer)values.get(i)).intValue();
jsonSubservice.put("value", intValues);
}
return jsonService;
}

public String toString()
{
// Prints a fixed label and no field values.
return "Service[]: " + "";
}
}
