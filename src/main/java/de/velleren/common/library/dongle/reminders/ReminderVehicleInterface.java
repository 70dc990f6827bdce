/*
 * Reminder that may or may not have a date; ReminderDiax and ReminderCollector check isAvailable
 * before reading it.
 */
package de.velleren.common.library.dongle.reminders;

public interface ReminderVehicleInterface {
    boolean isAvailable();
    ReminderAsDate getReminderAsDate();
    void setReminderDate(long reminderDate);
}
