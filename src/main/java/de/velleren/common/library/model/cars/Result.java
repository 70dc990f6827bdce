/*
 * Gson model grouping a list of Option choices under a type string; the list stays null when the
 * JSON has no options field.
 */
package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;
import java.util.List;

public class Result {
    @Expose
    private String type;
    @Expose
    private List<Option> options;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }
}
