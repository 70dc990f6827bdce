/*
 * Gson model with two exposed string fields, result and status, each with a getter and setter and
 * neither checked for null.
 */
package de.velleren.common.library.model;

import com.google.gson.annotations.Expose;

public class ResultResponse {
    @Expose
    private String result;
    @Expose
    private String status;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
