/*
 * Gson model with a single boolean flag, include, which is false until set.
 */
package de.velleren.common.library.model.mileage;

import com.google.gson.annotations.Expose;

public class IncludeComments {
    @Expose
    private boolean include;

    public boolean isInclude() {
        return include;
    }

    public void setInclude(boolean include) {
        this.include = include;
    }
}
