/*
 * Keeps only save results greater than zero and drops zero and negative values.
 */
package de.velleren.connected.dashboard.viewholder;

import rx.functions.Func1;

class SaveResultFilter implements Func1<Long, Boolean> {
    final ButtonsViewHolder holder;

    SaveResultFilter(ButtonsViewHolder aView) {
        holder = aView;
    }

    @Override
    public Boolean call(Long aLong) {
        return aLong > 0;
    }
}
