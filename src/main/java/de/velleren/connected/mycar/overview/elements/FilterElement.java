/*
 * Card that carries the shared command subject the filter buttons publish to.
 */
package de.velleren.connected.mycar.overview.elements;

import de.velleren.connected.mycar.overview.CarHealthTypes;
import de.velleren.connected.mycar.overview.commands.ActivityCommand;

import rx.subjects.Subject;

/**
 * The filter buttons; always the topmost card.
 */
public class FilterElement extends StatusElement {

    private final Subject<ActivityCommand, ActivityCommand> eventStream;

    public FilterElement(Subject<ActivityCommand, ActivityCommand> eventStream) {
        // Long.MAX_VALUE is the largest timestamp, so in a newest-first order this card comes
        // before everything else.
        super(CarHealthTypes.FILTERS, Long.MAX_VALUE);
        this.eventStream = eventStream;
    }

    public Subject<ActivityCommand, ActivityCommand> getEventStream() {
        return eventStream;
    }
}
