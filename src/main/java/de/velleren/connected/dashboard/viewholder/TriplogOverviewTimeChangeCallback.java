/*
 * Tells a listener that the trip overview period has changed.
 */
package de.velleren.connected.dashboard.viewholder;

public interface TriplogOverviewTimeChangeCallback {

    void timeRangeChanged(boolean showSpecificTime, int year, int month);
}
