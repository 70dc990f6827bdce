/*
 * Shows or hides the activity's addition button, and scrolls to the calendar position first
 * whenever the flag is false.
 */
package de.velleren.connected.mycar.overview.commands;

import de.velleren.connected.mycar.overview.HealthOverviewAdapter;
import de.velleren.connected.mycar.overview.MyVehicleActivity;

public class CalendarChangeActivityCommand extends ActivityCommand {

    private final boolean mIsVisible;

    public CalendarChangeActivityCommand(boolean isVisible) {
        this.mIsVisible = isVisible;
    }

    @Override
    public void execute(HealthOverviewAdapter adapter, MyVehicleActivity activity) {
        // The scroll runs before the visibility change, and only when hiding.
        if (!mIsVisible) {
            activity.scrollToCalendarPosition();
        }
        activity.setAdditionButtonVisibility(mIsVisible);
    }
}
