/*
 * Batch of car health errors that share one timestamp string, filled from JSON; errors is null if
 * the key is absent.
 */
package de.velleren.common.library.model.carhealth;

import com.google.gson.annotations.Expose;

public class CarHealthErrorCollection {
    @Expose
    String timestamp;

    @Expose
    CarHealthError[] errors;

    public String getTimestamp() {
        return timestamp;
    }

    public CarHealthError[] getErrors() {
        return errors;
    }
}
