/*
 * Base for deferred UI actions, each applied to the overview adapter and the vehicle activity
 * through execute.
 */
package de.velleren.connected.mycar.overview.commands;

import de.velleren.connected.mycar.overview.HealthOverviewAdapter;
import de.velleren.connected.mycar.overview.MyVehicleActivity;

public abstract class ActivityCommand {

    public abstract void execute(HealthOverviewAdapter adapter, MyVehicleActivity activity);
}
