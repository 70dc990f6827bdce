/*
 * Binds btnNext of the stop-car layout to StopCarFragment, storing the Button in the target's
 * field and routing debounced taps to onNext.
 */
package de.velleren.connected.accident;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.R;

public class StopCarFragment$$ViewInjector<T extends StopCarFragment>
        implements ButterKnife.Injector<T> {

    public void inject(ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = (View) finder.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onNext'");
        target.btnNext = (Button) (view);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(android.view.View view) {
                target.onNext();
            }
        });
    }

    /**
     * Clears the field set by inject, so the fragment no longer holds the view once it is
     * released.
     */
    public void reset(T target) {
        target.btnNext = null;
    }
}
