/*
 * Reminder that holds a date in milliseconds; it counts as available only when that date is above
 * zero, and each getReminderAsDate call returns a new ReminderAsDate holding it.
 */
package de.velleren.common.library.dongle.reminders;

public class ReminderVehicle implements ReminderVehicleInterface {

    private long reminderDate;

    @Override
    public boolean isAvailable() {
        boolean result = (reminderDate > 0);
        return result;
    }

    @Override
    public ReminderAsDate getReminderAsDate() {
        ReminderAsDate reminderAsDate = new ReminderAsDate();
        reminderAsDate.setReminderDate(reminderDate);
        return reminderAsDate;
    }

    @Override
    public void setReminderDate(long reminderDate) {
        this.reminderDate = reminderDate;
    }

}
