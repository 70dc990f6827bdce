/*
 * Tells the adapter which filter index to select when executed; the activity argument is not used.
 */
package de.velleren.connected.mycar.overview.commands;

import de.velleren.connected.mycar.overview.HealthOverviewAdapter;
import de.velleren.connected.mycar.overview.MyVehicleActivity;

public class FilterUpdateActivityCommand extends ActivityCommand {

    /**
     * Passed to adapter.selectedFilter as it is, with no range check here.
     */
    private int filterPos;

    public FilterUpdateActivityCommand(int filterPos) {
        this.filterPos = filterPos;
    }

    @Override
    public void execute(HealthOverviewAdapter adapter, MyVehicleActivity activity) {
        adapter.selectedFilter(this.filterPos);
    }
}
