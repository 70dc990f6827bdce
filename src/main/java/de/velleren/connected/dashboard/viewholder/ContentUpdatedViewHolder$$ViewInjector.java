/*
 * Binds the content-updated holder's click target. inject looks up one required view by resource
 * id and routes its clicks through a DismissClickListener to the holder's dismissClick; reset has
 * nothing to clear because no fields are bound.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;

import butterknife.ButterKnife;

public class ContentUpdatedViewHolder$$ViewInjector<T extends ContentUpdatedViewHolder>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is used in findRequiredView's failure message when the view is
        // absent.
        view = (View) finder.findRequiredView(source, 2131427959, "method 'dismissClick'");
        view.setOnClickListener(new DismissClickListener(this, target));
    }

    @Override
    public void reset(T target) {
    }
}
