package de.velleren.common.library.recorder;

import com.bosch.diax.json.JSONObject;

/**
 * A recorded DiaX response: the JSON value delivered for the key, or a missing item.
 */
public class ResponseBaseRecorder extends BaseRecorder {

    private JSONObject value;
    private boolean missing;

    public ResponseBaseRecorder(String key) {
        super(key);
    }

    public JSONObject getValue() {
        return value;
    }

    public void setValue(JSONObject value) {
        this.value = value;
    }

    public boolean isMissing() {
        return missing;
    }

    public void setMissing(boolean missing) {
        this.missing = missing;
    }
}
