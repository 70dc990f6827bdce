/*
 * Adds an "avs" entry to the JSON built by the ECU item, holding the string "true" or "false" from
 * avsSupported; toJson and toJsonWithDefaultLink both go through toJsonWithLink with a null link
 * and differ only in useDefault.
 */
package unnamed;

import com.bosch.diax.json.JSONObject;

public class ActRequest extends EcuItem {
    boolean avsSupported = false;

    public ActRequest(String ecu, String desc, String info) {
        super(ecu, desc, info);
    }

    @Override
    public final JSONObject toJson() {
        return toJsonWithLink(null, false);
    }

    @Override
    public final JSONObject toJsonWithLink(String link, boolean useDefault) {
        JSONObject object = super.toJsonWithLink(link, useDefault);
        if (avsSupported)
            object.put("avs", "true");
        else
            object.put("avs", "false");
        return object;
    }

    @Override
    public final JSONObject toJsonWithDefaultLink() {
        return toJsonWithLink(null, true);
    }
}
