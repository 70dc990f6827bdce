/*
 * Sets the activity's service prompt visibility to the flag given at construction; the adapter is
 * not touched.
 */
package de.velleren.connected.mycar.overview.commands;

import de.velleren.connected.mycar.overview.HealthOverviewAdapter;
import de.velleren.connected.mycar.overview.MyVehicleActivity;

public class UpdatePromptActivityCommand extends ActivityCommand {

    /**
     * Fixed at construction, so repeated execute calls have the same effect.
     */
    private boolean isVisible;

    public UpdatePromptActivityCommand(boolean isVisible) {
        this.isVisible = isVisible;
    }

    @Override
    public void execute(HealthOverviewAdapter adapter, MyVehicleActivity activity) {
        activity.setServicePromptVisibility(this.isVisible);
    }
}
