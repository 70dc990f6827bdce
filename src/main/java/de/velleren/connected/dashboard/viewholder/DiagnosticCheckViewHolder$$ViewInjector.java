/*
 * Binds the six views of DiagnosticCheckViewHolder. inject looks up each required view by resource
 * id in the given source and casts it to the field's widget type, and reset sets every one of
 * those fields back to null. Lookups run in a fixed order, and the first missing view stops the
 * injection.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class DiagnosticCheckViewHolder$$ViewInjector<T extends DiagnosticCheckViewHolder>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The string names the field for the failure message if the view is absent.
        view = (View) finder.findRequiredView(source, R.id.diagnostic_check_dashboard_disclaimer, "field 'lastCheckView'");
        target.lastCheckView = (TextView) (view);
        view = (View) finder.findRequiredView(source, 2131427769, "field \'carStatusView\'");
        target.carStatusView = (TextView) (view);
        view = (View) finder.findRequiredView(source, 2131427768, "field \'carSubtitle\'");
        target.carSubtitle = (TextView) (view);
        view = (View) finder.findRequiredView(source, 2131427766, "field \'notificationHeaderTextView\'");
        target.notificationHeaderTextView = (TextView) (view);
        view = (View) finder.findRequiredView(source, 2131427767, "field \'statusIconView\'");
        target.statusIconView = (ImageView) (view);
        view = (View) finder.findRequiredView(source, 2131427765, "field \'statusRootView\'");
        // The root is cast to ViewGroup, so this id must resolve to a layout container.
        target.statusRootView = (ViewGroup) (view);
    }

    @Override
    public void reset(T target) {
        // Clears exactly the six fields that inject set.
        target.lastCheckView = null;
        target.carStatusView = null;
        target.carSubtitle = null;
        target.notificationHeaderTextView = null;
        target.statusIconView = null;
        target.statusRootView = null;
    }
}
