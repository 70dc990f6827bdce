/*
 * Binds the reminder detail screen's views to the activity's fields and wires its three click
 * handlers, after the base injector has bound its own views. inject looks up each view by id
 * through the Finder and casts it to the field's type. reset clears the same thirteen fields so
 * the activity keeps no view references after unbinding. Each nested listener holds the target
 * activity and forwards a debounced click to one of its package-private handler methods.
 */
package de.velleren.connected.reminders.detail;

import de.velleren.connected.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.utils.ToolbarExtraView;

public class ReminderDetailActivity$$ViewInjector<T extends ReminderDetailActivity>
        extends BaseActivity$$ViewInjector<T> {

    public ReminderDetailActivity$$ViewInjector() {
    }

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object obj) {
        // Base bindings run first, so fields declared in BaseActivity are set before this class's
        // own fields.
        super.inject(finder, target, obj);
        // findRequiredView fails with this description if the id is absent; the same view object
        // is both stored in the field and given the click listener.
        View view = (View) finder.findRequiredView(obj, 0x7f0b00af, "field 'toolbarEditView' and method 'editIconClick'");
        target.toolbarEditView = (ToolbarExtraView) view;
        view.setOnClickListener(new EditIconClickListener(this, target));
        target.reminderTypeView = (TextView) ((View) finder.findRequiredView(obj, 0x7f0b0147, "field 'reminderTypeView'"));
        // view is reused for the second view that carries both a field and a click handler.
        view = (View) finder.findRequiredView(obj, 0x7f0b0148, "field 'moreInfoView' and method 'moreInfoClick'");
        target.moreInfoView = (TextView) view;
        view.setOnClickListener(new MoreInfoClickListener(this, target));
        target.dayView = (TextView) ((View) finder.findRequiredView(obj, 0x7f0b014a, "field 'dayView'"));
        target.dateReminderView = (TextView) ((View) finder.findRequiredView(obj, 0x7f0b014b, "field 'dateReminderView'"));
        target.asServiceView = (TextView) ((View) finder.findRequiredView(obj, 0x7f0b0150, "field 'asServiceView'"));
        // Each cast must match the class used in the layout, or a ClassCastException is thrown
        // here at bind time.
        target.moreContentView = (MoreContentTextView) ((View) finder.findRequiredView(obj, 0x7f0b0149, "field 'moreContentView'"));
        target.workshopsView = (RecyclerView) ((View) finder.findRequiredView(obj, 0x7f0b014e, "field 'workshopsView'"));
        target.dueServicesView = (RecyclerView) ((View) finder.findRequiredView(obj, 0x7f0b014d, "field 'dueServicesView'"));
        target.scrollView = (ScrollView) ((View) finder.findRequiredView(obj, R.id.scrollView, "field 'scrollView'"));
        target.iconView = (ImageView) ((View) finder.findRequiredView(obj, 0x7f0b014c, "field 'iconView'"));
        target.noteTitleView = (TextView) ((View) finder.findRequiredView(obj, 0x7f0b02e2, "field 'noteTitleView'"));
        target.noteContentView = (TextView) ((View) finder.findRequiredView(obj, 0x7f0b02e3, "field 'noteContentView'"));
        ((View) finder.findRequiredView(obj, 0x7f0b014f, "method 'markReminderAsDoneClick'")).setOnClickListener(new MarkDoneClickListener(this, target));
    }

    @Override
    public void reset(T target) {
        // Only field references are cleared here; the click listeners set in inject stay attached
        // to their views.
        super.reset(target);
        target.toolbarEditView = null;
        target.reminderTypeView = null;
        target.moreInfoView = null;
        target.dayView = null;
        target.dateReminderView = null;
        target.asServiceView = null;
        target.moreContentView = null;
        target.workshopsView = null;
        target.dueServicesView = null;
        target.scrollView = null;
        target.iconView = null;
        target.noteTitleView = null;
        target.noteContentView = null;
    }

    /**
     * Routes clicks on the toolbar edit view to editIconClick; DebouncingOnClickListener calls
     * doClick and drops rapid repeat clicks.
     */
    private static class EditIconClickListener extends DebouncingOnClickListener {

        final ReminderDetailActivity$$ViewInjector injector;
        final ReminderDetailActivity target;

        EditIconClickListener(ReminderDetailActivity$$ViewInjector viewInjector, ReminderDetailActivity activity) {
            injector = viewInjector;
            target = activity;
        }

        @Override
        public void doClick(View view) {
            target.editIconClick();
        }
    }

    /**
     * Routes clicks on the more-info view to moreInfoClick, which toggles the expanded content.
     */
    private static class MoreInfoClickListener extends DebouncingOnClickListener {

        final ReminderDetailActivity$$ViewInjector injector;
        final ReminderDetailActivity target;

        MoreInfoClickListener(ReminderDetailActivity$$ViewInjector viewInjector, ReminderDetailActivity activity) {
            injector = viewInjector;
            target = activity;
        }

        @Override
        public void doClick(View view) {
            target.moreInfoClick();
        }
    }

    /**
     * Routes clicks on the mark-done view, which has no field of its own, to
     * markReminderAsDoneClick.
     */
    private static class MarkDoneClickListener extends DebouncingOnClickListener {

        final ReminderDetailActivity$$ViewInjector injector;
        final ReminderDetailActivity target;

        MarkDoneClickListener(ReminderDetailActivity$$ViewInjector viewInjector, ReminderDetailActivity activity) {
            injector = viewInjector;
            target = activity;
        }

        @Override
        public void doClick(View view) {
            target.markReminderAsDoneClick();
        }
    }
}
