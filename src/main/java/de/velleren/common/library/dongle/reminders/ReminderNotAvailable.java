/*
 * Reminder for when no date is known: it is never available, returns null for its date and ignores
 * setReminderDate.
 */
package de.velleren.common.library.dongle.reminders;

public class ReminderNotAvailable implements ReminderVehicleInterface {

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public ReminderAsDate getReminderAsDate() {
        return null;
    }

    @Override
    public void setReminderDate(long reminderDate) {
    }

}
