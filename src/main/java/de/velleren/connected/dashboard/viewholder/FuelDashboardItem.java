/*
 * Dashboard item holding a fuel reading and the kind of reading it is. The one-argument
 * constructor defaults the kind to DiaxURI.FUEL_LEVEL.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

public class FuelDashboardItem extends DashboardItem {

    private int fuelLevel;

    private DiaxURI levelType;

    public FuelDashboardItem(int fuelLevel) {
        this(fuelLevel, DiaxURI.FUEL_LEVEL);
    }

    public FuelDashboardItem(int fuelLevel, DiaxURI levelType) {
        super(6);
        this.fuelLevel = fuelLevel;
        // FuelLevelViewHolder uses levelType to decide whether fuelLevel is shown as a percent or
        // converted as a volume.
        this.levelType = levelType;
    }

    public int getFuelLevel() {
        return fuelLevel;
    }

    public DiaxURI getLevelType() {
        return levelType;
    }

    @Override
    public String toString() {
        return "FuelDashboardItem{" +
                "fuelLevel=" + fuelLevel +
                ", levelType=" + levelType +
                '}';
    }
}
