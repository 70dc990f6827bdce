/*
 * Holds one trouble code read from an ECU and writes it as JSON, with a link joined from the ECU
 * id from BaseInfo and the code.
 */
package unnamed;

import com.bosch.diax.json.JSONArray;
import com.bosch.diax.json.JSONObject;

public class DiagnosticTroubleCode
extends BaseInfo
{
String sourceName;
String dtcCode;
Boolean present;
Boolean sporadic;
Boolean known;
ItemDescriptor errorPath;
ItemDescriptor errorKind;
ItemDescriptor status;
ItemDescriptor statusSporadic;
ItemDescriptor statusPresent;
JSONArray freezeFrames = new JSONArray();

public DiagnosticTroubleCode(String url) { super(url); }

public final JSONObject toJson()
{
JSONObject out = new JSONObject();
writeJson(out);
return out;
}

/**
 * Link, source and code are put on every call; the descriptors and flags are put only when set,
 * and freezeframes only when the array is non-empty.
 */
public final void writeJson(JSONObject out)
{
out.put("link", PathJoiner.join(new String[] { "ecu", this.ecuId, "dtc", this.dtcCode }));
out.put("source", this.sourceName);
out.put("code", this.dtcCode);
if (null != this.errorPath) out.put("errorpath", this.errorPath.toJson());
if (null != this.errorKind) out.put("errorkind", this.errorKind.toJson());
if (null != this.status) out.put("status", this.status.toJson());
if (null != this.statusSporadic) out.put("statussporadic", this.statusSporadic.toJson());
if (null != this.statusPresent) out.put("statuspresent", this.statusPresent.toJson());
if (null != this.present) out.put("present", this.present);
if (null != this.sporadic) out.put("sporadic", this.sporadic);
if (null != this.known) out.put("known", this.known);
if (this.freezeFrames.length() > 0) out.put("freezeframes", this.freezeFrames);
}

public String toString()
{
// Leaves out present, sporadic and the two extra status descriptors that writeJson includes.
return "DTC [" + this.sourceName + "] " + this.dtcCode + 
" path:" + this.errorPath + " kind:" + this.errorKind + " status:" + this.status + 
" freezeframe:" + this.freezeFrames.toString() + " isknown:" + this.known;
}
}
