/*
 * Gson model of one name and value pair, both plain strings with getters and setters and neither
 * checked for null or empty.
 */
package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;

public class Attribute {
    @Expose
    private String name;
    @Expose
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
