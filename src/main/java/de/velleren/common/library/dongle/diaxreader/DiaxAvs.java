/*
 * Mutable holder for a single JSON array named avs, with a plain getter and setter.
 */
package de.velleren.common.library.dongle.diaxreader;

import com.bosch.diax.json.JSONArray;

public class DiaxAvs {
    private JSONArray avs;

    public JSONArray getAvs() {
        return avs;
    }

    public void setAvs(JSONArray avs) {
        this.avs = avs;
    }
}
