/*
 * Card holding the reminder list shown in the pager.
 */
package de.velleren.connected.mycar.overview.elements;

import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.connected.mycar.overview.CarHealthTypes;

import java.util.List;

/**
 * The reminders pager; placed right below the filters.
 */
public class ReminderElement extends StatusElement {

    private final List<Reminder> elements;

    public ReminderElement(List<Reminder> elements) {
        // One below the filter card's Long.MAX_VALUE, so it sorts directly under the filters and
        // above every real timestamp.
        super(CarHealthTypes.REMINDERS, Long.MAX_VALUE - 1);
        this.elements = elements;
    }

    public List<Reminder> getElements() {
        return elements;
    }
}
