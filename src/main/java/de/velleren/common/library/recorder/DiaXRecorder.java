/*
 * Builds recorder objects without saving them. saveRequest wraps a key in a new
 * RequestBaseRecorder, and saveResponse turns a key and an IData result into a
 * ResponseBaseRecorder.
 */
package de.velleren.common.library.recorder;

import android.text.TextUtils;

import com.bosch.diax.controller.api.IData;

public class DiaXRecorder {

    public RequestBaseRecorder saveRequest(String key) {
        return new RequestBaseRecorder(key);
    }

    public ResponseBaseRecorder saveResponse(String key, IData data) {
        // Stays null, and is returned as null, when the key is empty or when data has no JSON
        // under the key.
        ResponseBaseRecorder recorder = null;

        if (!TextUtils.isEmpty(key)) {
            if (data != null) {
                if (data.getJson(key) != null) {
                    recorder = new ResponseBaseRecorder(key);
                    recorder.setValue(data.getJson(key));
                }
            } else {
                recorder = new ResponseBaseRecorder(key);
                recorder.setValue(null);
                recorder.setMissing(true);
            }
        }
        return recorder;
    }

}
