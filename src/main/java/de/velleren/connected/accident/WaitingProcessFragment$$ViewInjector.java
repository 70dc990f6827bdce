/*
 * Binds btnWaitingNext of the waiting layout to WaitingProcessFragment.onNext with a debounced
 * click listener. No field is stored, so reset has nothing to clear, and a missing id makes
 * findRequiredView throw.
 */
package de.velleren.connected.accident;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.R;

public class WaitingProcessFragment$$ViewInjector<T extends WaitingProcessFragment>
        implements ButterKnife.Injector<T> {

    public void inject(ButterKnife.Finder finder, final T target, Object source) {

        ((View) finder
                .findRequiredView(source, R.id.btnWaitingNext, "method 'onNext'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    public void doClick(android.view.View view) {
                        target.onNext();
                    }
                });
    }

    public void reset(T target) {
    }
}
