package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.Timestamp;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines base type for costs which can be assigned to fueling, general and repair events.
 */
public class Cost extends CostTiny {

    /**
     * Attached images; read through getImages(), which creates the list when it is missing.
     */
    @Expose
    protected List<Photo> images;

    /**
     * Name of predefined cost assigned to this cost object.
     */
    @Expose
    protected String fixedCostName;

    /**
     * Optional date from which this fixed cost is valid.
     */
    @Expose
    protected Timestamp fixedCostRangeBegin;

    /**
     * Optional date until which this fixed cost is valid.
     */
    @Expose
    protected Timestamp fixedCostRangeEnd;

    /**
     * True if cost has not assigned mileage value.
     */
    @Expose
    protected boolean nomileage;

    /**
     * Flag that indicates whether cost has assigned quantity.
     */
    @Expose
    protected boolean noquantity;

    /**
     * Cost note.
     */
    @Expose
    protected String note;

    /**
     * Quantity measured in the unit defined in the cost group.
     */
    @Expose
    protected double quantity;

    /**
     * Value of tachometer (RPM gauge) for this cost entry.
     */
    @Expose
    protected int tachoValue;

    /**
     * Name of predefined cost assigned to this cost object.
     */
    public String getFixedCostName() {
        return fixedCostName;
    }

    public void setFixedCostName(String value) {
        this.fixedCostName = value;
    }

    /**
     * Optional date from which this fixed cost is valid.
     */
    public Timestamp getFixedCostRangeBegin() {
        return fixedCostRangeBegin;
    }

    public void setFixedCostRangeBegin(Timestamp value) {
        this.fixedCostRangeBegin = value;
    }

    /**
     * Optional date until which this fixed cost is valid.
     */
    public Timestamp getFixedCostRangeEnd() {
        return fixedCostRangeEnd;
    }

    public void setFixedCostRangeEnd(Timestamp value) {
        this.fixedCostRangeEnd = value;
    }

    /**
     * Attached images to fueling entry.
     */
    public List<Photo> getImages() {
        // Created on first access, so this getter never returns null. The returned list is the
        // field itself, so changes to it change this cost.
        if (images == null) {
            images = new ArrayList<Photo>();
        }
        return this.images;
    }

    /**
     * True if cost has not assigned mileage value.
     */
    public boolean isNomileage() {
        return nomileage;
    }

    public void setNomileage(boolean value) {
        this.nomileage = value;
    }

    /**
     * Flag that indicates whether cost has assigned quantity.
     */
    public boolean isNoquantity() {
        return noquantity;
    }

    public void setNoquantity(boolean value) {
        this.noquantity = value;
    }

    /**
     * Cost note.
     */
    public String getNote() {
        return note;
    }

    public void setNote(String value) {
        this.note = value;
    }

    /**
     * Quantity measured in the unit defined in the cost group.
     */
    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double value) {
        this.quantity = value;
    }

    /**
     * Value of tachometer (RPM gauge) for this cost entry.
     */
    public int getTachoValue() {
        return tachoValue;
    }

    public void setTachoValue(int value) {
        this.tachoValue = value;
    }

}
