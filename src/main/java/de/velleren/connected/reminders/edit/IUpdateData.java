/*
 * Callback contract for date changes, calendar display and mileage updates.
 */
package de.velleren.connected.reminders.edit;

public interface IUpdateData {

    void notifyDateChanged(boolean isDateInPast);

    void showCalendar();

    void updateMileage(int mileage);
}
