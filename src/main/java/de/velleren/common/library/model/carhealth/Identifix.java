/*
 * Read-only record of one fix item with an action, element, code and level. It has no setters, so
 * its fields can only be filled by reflection, such as Gson's. Instances sort by sortOrder,
 * highest first.
 */
package de.velleren.common.library.model.carhealth;

import com.google.gson.annotations.Expose;

public class Identifix implements Comparable<Identifix> {

    @Expose
    private long identifixId;

    @Expose
    private long aaiaVehicleID;

    @Expose
    private int sortOrder;

    @Expose
    private String fixAction;

    @Expose
    private String fixElement;

    @Expose
    private String code;

    @Expose
    private FixLevel fixLevel;

    public long getIdentifixId() {
        return identifixId;
    }

    public long getAaiaVehicleID() {
        return aaiaVehicleID;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getFixAction() {
        return fixAction;
    }

    public String getFixElement() {
        return fixElement;
    }

    public String getCode() {
        return code;
    }

    public FixLevel getFixLevel() {
        return fixLevel;
    }

    @Override
    public int compareTo(Identifix another) {
        // Reverses natural order: with this at 2 and another at 5 the result is 3, so this sorts
        // after another.
        return another.getSortOrder() - getSortOrder();
    }
}
