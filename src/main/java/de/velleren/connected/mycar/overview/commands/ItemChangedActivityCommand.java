/*
 * Asks the adapter to rebind the single row at the position stored at construction.
 */
package de.velleren.connected.mycar.overview.commands;

import de.velleren.connected.mycar.overview.HealthOverviewAdapter;
import de.velleren.connected.mycar.overview.MyVehicleActivity;

public class ItemChangedActivityCommand extends ActivityCommand {

    private final int mPosition;

    public ItemChangedActivityCommand(int position) {
        this.mPosition = position;
    }

    @Override
    public void execute(HealthOverviewAdapter adapter, MyVehicleActivity activity) {
        // Only this one position is notified; the activity argument is ignored.
        adapter.notifyItemChanged(mPosition);
    }
}
