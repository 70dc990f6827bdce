/*
 * Passes only save results above zero; zero and negative results are dropped, and a null fails on
 * unboxing.
 */
package de.velleren.connected.dashboard.viewholder;

import rx.functions.Func1;

class PositiveIdFilter implements Func1<Long, Boolean> {
    final VehicleSaveAction saveAction;

    PositiveIdFilter(VehicleSaveAction action) {
        saveAction = action;
    }

    @Override
    public Boolean call(Long aLong) {
        return aLong > 0;
    }
}
