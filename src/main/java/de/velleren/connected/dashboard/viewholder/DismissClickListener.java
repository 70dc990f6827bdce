/*
 * Click listener built by the view injector that forwards each click reaching doClick to the
 * holder's dismissClick. DebouncingOnClickListener calls doClick and filters rapid repeated
 * clicks.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DismissClickListener extends DebouncingOnClickListener {

    final ContentUpdatedViewHolder$$ViewInjector injector;
    final ContentUpdatedViewHolder target;

    DismissClickListener(ContentUpdatedViewHolder$$ViewInjector injector,
            ContentUpdatedViewHolder target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.dismissClick(view);
    }
}
