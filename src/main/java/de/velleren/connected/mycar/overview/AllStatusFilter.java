/*
 * Lets every status element through except those whose type is NO_SERVICE, and serves as the
 * default overview filter.
 */
package de.velleren.connected.mycar.overview;

import de.velleren.connected.mycar.overview.elements.StatusElement;

import rx.functions.Func1;

final class AllStatusFilter implements Func1<StatusElement, Boolean> {

    @Override
    public final Boolean call(StatusElement re) {
        return re.getType() != CarHealthTypes.NO_SERVICE;
    }
}
