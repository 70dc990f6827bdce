/*
 * Assigns ServiceViewHolder's root view and text view from the item layout when the holder's
 * constructor calls ButterKnife.inject, and clears both on reset.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ServiceViewHolder$$ViewInjector<T extends de.velleren.connected.mycar.overview.viewholders.ServiceViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // rootView later receives the click listener in bind; the two lookups are independent.
        target.rootView = (ViewGroup) ((View) finder.findRequiredView(source, 2131427885, "field 'rootView'"));
        target.serviceTextView = (TextView) ((View) finder.findRequiredView(source, 2131427886, "field 'serviceTextView'"));
    }

    @Override
    public void reset(T target) {
        target.rootView = null;
        target.serviceTextView = null;
    }
}
