/*
 * Wraps a list of reminders in one exposed field, so Gson reads and writes a JSON object around
 * the list; Gson uses the field, not the accessors.
 */
package de.velleren.common.library.model.reminders;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RemindersList {
    @Expose
    private List<Reminder> reminderList;

    public RemindersList() {
    }

    public List<Reminder> getReminders() {
        return reminderList;
    }

    public void setReminders(List<Reminder> reminders) {
        reminderList = reminders;
    }
}
