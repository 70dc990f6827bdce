/*
 * Keeps only condition-related status elements: check-ok, days-without-error, errors, fixed errors
 * and the error header.
 */
package de.velleren.connected.mycar.overview;

import de.velleren.connected.mycar.overview.elements.StatusElement;

import rx.functions.Func1;

final class ConditionStatusFilter implements Func1<StatusElement, Boolean> {

    @Override
    public final Boolean call(StatusElement re) {
        // FILTERS passes as well, as it does in the other two filters, so the filter row's element
        // survives whichever filter is active.
        return re.getType().equals(CarHealthTypes.CHECK_OK)
                || re.getType().equals(CarHealthTypes.DAYS_WITHOUT_ERROR)
                || re.getType().equals(CarHealthTypes.ERROR)
                || re.getType().equals(CarHealthTypes.ERROR_FIXED)
                || re.getType().equals(CarHealthTypes.ERROR_HEADER)
                || re.getType().equals(CarHealthTypes.FILTERS);
    }
}
