/*
 * Plain holder for one reminder date value, handed out by ReminderVehicle.
 */
package de.velleren.common.library.dongle.reminders;

public class ReminderAsDate {

    private long reminderDate;


    public long getReminderDate() {
        return this.reminderDate;
    }

    public void setReminderDate(long reminderDate) {
        this.reminderDate = reminderDate;
    }
}
