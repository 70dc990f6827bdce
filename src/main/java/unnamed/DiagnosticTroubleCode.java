package unnamed;

import com.bosch.diax.json.JSONArray;
import com.bosch.diax.json.JSONObject;

/**
 * One trouble code of an ECU with its descriptors, status flags and freeze frames.
 */
public class DiagnosticTroubleCode
extends Named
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
 * Optional fields are written only when non-null. Freeze frames are written only when there is at
 * least one entry.
 */
public final void writeJson(JSONObject out)
{
// The link combines the inherited ecuId with the code.
out.a("link", PathJoiner.join(new String[] { "ecu", this.ecuId, "dtc", this.dtcCode }));
out.a("source", this.sourceName);
out.a("code", this.dtcCode);
if (null != this.errorPath) out.a("errorpath", this.errorPath.toJson());
if (null != this.errorKind) out.a("errorkind", this.errorKind.toJson());
if (null != this.status) out.a("status", this.status.toJson());
if (null != this.statusSporadic) out.a("statussporadic", this.statusSporadic.toJson());
if (null != this.statusPresent) out.a("statuspresent", this.statusPresent.toJson());
if (null != this.present) out.a("present", this.present);
if (null != this.sporadic) out.a("sporadic", this.sporadic);
if (null != this.known) out.a("known", this.known);
if (this.freezeFrames.a.size() > 0) out.a("freezeframes", this.freezeFrames);
}

public String toString()
{
return "DTC [" + this.sourceName + "] " + this.dtcCode + 
" path:" + this.errorPath + " kind:" + this.errorKind + " status:" + this.status + 
" freezeframe:" + this.freezeFrames.toString() + " isknown:" + this.known;
}
}
