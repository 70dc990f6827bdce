package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;
import de.velleren.common.library.model.Timestamp;

public class CostTiny {
    @Expose
    private Long costId;
    @Expose
    private double value;
    @Expose
    private String currency;
    @Expose
    private Timestamp date;

    public Long getCostId() {
        return costId;
    }

    public void setCostId(Long costId) {
        this.costId = costId;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Timestamp getDate() {
        return date;
    }

    public void setDate(Timestamp date) {
        this.date = date;
    }
}
