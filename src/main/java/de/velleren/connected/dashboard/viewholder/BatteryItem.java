/*
 * Dashboard item that carries a battery state and a voltage, exposing the state as an int code and
 * the voltage as given.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.cars.BatteryState;

public class BatteryItem extends DashboardItem {
    private BatteryState batteryState;
    private double voltage;

    public int getBatteryState() {
        // batteryState must be non-null, since it is dereferenced here.
        return batteryState.getState();
    }

    public double getVoltage() {
        return voltage;
    }

    protected BatteryItem(BatteryState batteryState, double voltage) {
        // The value 7 is passed on to the DashboardItem constructor.
        super(7);
        this.batteryState = batteryState;
        this.voltage = voltage;
    }
}
