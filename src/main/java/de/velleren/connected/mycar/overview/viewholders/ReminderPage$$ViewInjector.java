/*
 * Assigns ReminderPage's seven view fields from the inflated page layout and nulls them again on
 * reset. ReminderPage calls inject in onCreateView and reset in onDestroyView, so the fields are
 * valid only between those two calls.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ReminderPage$$ViewInjector<T extends de.velleren.connected.mycar.overview.viewholders.ReminderPage> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // If a view with the given ID is missing, findRequiredView throws, and the exception
        // message includes the description string.
        target.pagedItemDate = (TextView) ((View) finder.findRequiredView(source, 2131427922, "field 'pagedItemDate'"));
        target.pagedItemCenterImage = (ImageView) ((View) finder.findRequiredView(source, 2131427924, "field 'pagedItemCenterImage'"));
        target.pagedItemBottom = (TextView) ((View) finder.findRequiredView(source, 2131427925, "field 'pagedItemBottom'"));
        target.reminderPreviousArrow = (ImageView) ((View) finder.findRequiredView(source, 2131427926, "field 'reminderPreviousArrow'"));
        target.reminderNextArrow = (ImageView) ((View) finder.findRequiredView(source, 2131427927, "field 'reminderNextArrow'"));
        // Each lookup is independent of the others, so their order does not matter.
        target.statusImageView = (ImageView) ((View) finder.findRequiredView(source, 2131427923, "field 'statusImageView'"));
        target.rootView = (ViewGroup) ((View) finder.findRequiredView(source, 2131427921, "field 'rootView'"));
    }

    @Override
    public void reset(T target) {
        // reset clears only the view fields; the fragment's callback is left as it is.
        target.pagedItemDate = null;
        target.pagedItemCenterImage = null;
        target.pagedItemBottom = null;
        target.reminderPreviousArrow = null;
        target.reminderNextArrow = null;
        target.statusImageView = null;
        target.rootView = null;
    }
}
