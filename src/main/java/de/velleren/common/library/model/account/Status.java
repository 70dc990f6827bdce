/*
 * Gson model wrapping a single exposed status string with a getter and setter.
 */
package de.velleren.common.library.model.account;

import com.google.gson.annotations.Expose;

public class Status {
    @Expose
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
