package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;

public class Option {
    @Expose
    private String value;
    @Expose
    private String code;
    /**
     * The identification key (e.g. the FAS_IDENT key) of the vehicle type the option leads to.
     */
    @Expose
    private VehicleKey key;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public VehicleKey getKey() {
        return key;
    }
}
