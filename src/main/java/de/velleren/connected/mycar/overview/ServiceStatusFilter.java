/*
 * Keeps only service-related status elements (SERVICE and NO_SERVICE), plus FILTERS so the filter
 * row stays in the list.
 */
package de.velleren.connected.mycar.overview;

import de.velleren.connected.mycar.overview.elements.StatusElement;

import rx.functions.Func1;

final class ServiceStatusFilter implements Func1<StatusElement, Boolean> {

    @Override
    public final Boolean call(StatusElement re) {
        return re.getType().equals(CarHealthTypes.SERVICE)
                || re.getType().equals(CarHealthTypes.NO_SERVICE)
                || re.getType().equals(CarHealthTypes.FILTERS);
    }
}
