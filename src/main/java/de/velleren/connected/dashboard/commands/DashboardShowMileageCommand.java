/*
 * Holds a mileage-hint visibility flag and a mileage frame set at construction. When executed, it
 * hands both to the dashboard activity's mileageHintVisibility and logs the flag; the adapter
 * argument goes unused.
 */
package de.velleren.connected.dashboard.commands;

import de.velleren.common.library.model.mileage.MileageFrame;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.dashboard.DashboardAdapter;
import de.velleren.connected.utils.command.ActivityCommand;

import timber.log.Timber;

public class DashboardShowMileageCommand extends ActivityCommand<DashboardAdapter, DashboardActivity> {
    private final boolean visible;
    private final MileageFrame mileage;

    public DashboardShowMileageCommand(boolean visible, MileageFrame mileage) {
        this.visible = visible;
        this.mileage = mileage;
    }

    @Override
    public void execute(DashboardAdapter dashboardAdapter, DashboardActivity obdActivity) {
        // The activity decides how to show or hide the hint; this command only forwards the
        // captured values.
        obdActivity.mileageHintVisibility(visible, mileage);
        Timber.d("DashboardShowMileageCommand %s", visible);
    }
}
