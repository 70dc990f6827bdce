/*
 * Describes an ECU entry, with protocol text groups, a state change, a sub-status and actual
 * values, and converts it to JSON. The constructor builds the uplink path once. toJsonWithLink
 * decides which links are written, and the other two toJson methods are fixed presets of it.
 */
package unnamed;

import com.bosch.diax.json.JSONArray;
import com.bosch.diax.json.JSONObject;

import java.util.Iterator;
import java.util.List;

public class EcuItem
extends BaseInfo
{
List protocolEntries;
StateTransition.State oldState;
StateTransition.State newState;
List avData;
ItemDescriptor subStatus;
TextReference nameDesc = null;
String uplinkLink = null;
private String ecuId2;
String linkType;

public EcuItem(String link, String type, String ecuId2)
{
super(link);
this.ecuId2 = ecuId2;
this.linkType = type;
// Joins "ecu", the given link and ecuId2 into the uplink; the same link string is also passed to
// BaseInfo.
this.uplinkLink = PathJoiner.join(new String[] { "ecu", link, ecuId2 });
}

public JSONObject toJson() { return toJsonWithLink(null, false); }

public JSONObject toJsonWithLink(String localUri, boolean withDefault)
{
JSONObject prop = new JSONObject();
prop.put("name", ItemDescriptor.describe(this.nameDesc));
// A local URI takes precedence and writes both uplink and link. withDefault alone writes link as
// the uplink with the type appended, and with neither, no link is written.
if (null != localUri)
{
prop.put("uplink", this.uplinkLink);
prop.put("link", localUri);
}
else if (withDefault) {
// Plain string concatenation, so the joined type path is appended directly after the uplink text.
prop.put("link", this.uplinkLink + PathJoiner.join(new String[] { this.linkType }));
}
if (null != this.protocolEntries)
{
JSONArray prot = new JSONArray();
// Each entry is itself a list of TextReference, and each becomes one nested array.
for (Iterator protocolIter = this.protocolEntries.iterator(); protocolIter.hasNext(); ) { Object p = protocolIter.next();

JSONArray group = new JSONArray();
// Every inner element must be a TextReference, otherwise the cast throws ClassCastException.
for (Iterator entryIter = ((List)p).iterator(); entryIter.hasNext(); ) { Object e = entryIter.next();
group.put(ItemDescriptor.describe((TextReference)e));
}
prot.put(group);
}
prop.put("protocol", prot);
}
if (null != this.oldState) 
{
prop.put("oldstate", this.oldState.toString());
}
if (null != this.newState) 
{
prop.put("newstate", this.newState.toString());
}
if (null != this.subStatus)
{
prop.put("substatus", this.subStatus.toJson());
}
// Each element must be an ActualValue; name and value are always written, and unit only when
// getDefaultValue is non-null.
if (null != this.avData) 
{
JSONArray avarr = new JSONArray();
for (Iterator avIter = this.avData.iterator(); avIter.hasNext(); ) { Object ad1 = avIter.next();

JSONObject av = new JSONObject();
TextReference name = ((ActualValue)ad1).getText();
ItemDescriptor nameo = new ItemDescriptor(name);
JSONObject namej = nameo.toJson();
av.put("name", namej);
TextReference unit = ((ActualValue)ad1).getDefaultValue();
if (unit != null) 
{
 ItemDescriptor uniti = new ItemDescriptor(unit);
 JSONObject unito = uniti.toJson();
 av.put("unit", unito);
}
TextReference value = ((ActualValue)ad1).getDisplayValue();
ItemDescriptor valuei = new ItemDescriptor(value);
JSONObject valueo = valuei.toJson();
av.put("value", valueo);
avarr.put(av);
}
prop.put("avdata", avarr);
}

// source is the ecuId held by BaseInfo, not ecuId2.
prop.put("source", this.ecuId);
return prop;
}

public JSONObject toJsonWithDefaultLink() { return toJsonWithLink(null, true); }
}
