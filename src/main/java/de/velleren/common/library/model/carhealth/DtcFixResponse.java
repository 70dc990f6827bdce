/*
 * JSON response holding a list of Identifix entries under the key identifixs, which matches the
 * field name.
 */
package de.velleren.common.library.model.carhealth;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DtcFixResponse {

    @Expose
    List<Identifix> identifixs;

    public List<Identifix> getIdentifixs() {
        return identifixs;
    }

    public void setIdentifixs(List<Identifix> identifixs) {
        this.identifixs = identifixs;
    }
}
