/*
 * Binds the refuel edit screen's views into RefuelEditActivity fields and wires their clicks and
 * focus changes to the activity's handler methods. inject first lets the superclass bind its
 * views. It then looks up each id, casts the view, stores it and attaches listeners that call back
 * into the target. reset clears the stored fields. RefuelEditActivity.onCreate reads these fields
 * right after setContentView, so inject must have run by then.
 */
package de.velleren.connected.triplog;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;
import de.velleren.connected.utils.ToolbarExtraView;

/**
 * T is bounded by RefuelEditActivity so the anonymous listeners can assign its package-visible
 * fields and call its package-visible handlers directly.
 */
public class RefuelEditActivity$$ViewInjector<T extends RefuelEditActivity> extends BaseActivity$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The superclass binding runs before this class's own lookups.
        super.inject(finder, target, source);

        // One local is reused for each lookup, because the listener is attached to the same view
        // object that was stored in the field.
        View view;
        // ButterKnife's findRequiredView throws when the id is absent from the inflated layout.
        // The description string only names the field and methods in that error. The date field
        // gets both a click and a focus listener: a tap that gives it focus reaches dateFocus, and
        // a tap while it already has focus reaches startCalendar, so both routes open the
        // calendar.
        view = finder.findRequiredView(source, R.id.activity_refueling_edit_date_input_edittext_view, "field 'mDateEdit', method 'startCalendar', and method 'dateFocus'");
        target.mDateEdit = (EditText) view;
        // DebouncingOnClickListener swallows a second click that arrives before the first one has
        // been handled, so a quick double tap runs the handler once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View clickedView) {
                        target.startCalendar();
                    }
                }
        );
        view.setOnFocusChangeListener(
                new android.view.View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(android.view.View focusedView, boolean hasFocus) {
                        // Only the focus flag is forwarded. dateFocus ignores which view changed.
                        target.dateFocus(hasFocus);
                    }
                }
        );
        // The mileage field gets only a focus listener. The activity adds its own text watcher for
        // typing.
        view = finder.findRequiredView(source, R.id.activity_refueling_edit_mileage_input_editText_view, "field 'mMileageEdit' and method 'distanceFocus'");
        target.mMileageEdit = (EditText) view;
        view.setOnFocusChangeListener(
                new android.view.View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(android.view.View focusedView, boolean hasFocus) {
                        // The focused view is passed along, although the activity's focus handlers
                        // read their own fields instead.
                        target.distanceFocus(focusedView, hasFocus);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.activity_refueling_edit_amount_input_edittext_view, "field 'mAmountEdit' and method 'amountFocus'");
        target.mAmountEdit = (EditText) view;
        view.setOnFocusChangeListener(
                new android.view.View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(android.view.View focusedView, boolean hasFocus) {
                        target.amountFocus(focusedView, hasFocus);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.activity_refueling_edit_cost_per_liter_input_edittext_view, "field 'mCostPerLiterEdit' and method 'costPerLiterFocus'");
        target.mCostPerLiterEdit = (EditText) view;
        view.setOnFocusChangeListener(
                new android.view.View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(android.view.View focusedView, boolean hasFocus) {
                        target.costPerLiterFocus(focusedView, hasFocus);
                    }
                }
        );
        // These title and label views get no listeners. The activity only sets their text.
        target.dateTitle = ((TextView) finder.findRequiredView(source, R.id.activity_refueling_edit_date_title, "field 'dateTitle'"));
        target.costTitle = ((TextView) finder.findRequiredView(source, R.id.activity_refueling_edit_cost_title, "field 'costTitle'"));
        target.textRequired = ((TextView) finder.findRequiredView(source, R.id.activity_refueling_edit_text_required, "field 'textRequired'"));
        view = finder.findRequiredView(source, R.id.activity_refueling_edit_cost_input_edittext_view, "field 'mCostEdit' and method 'costFocus'");
        target.mCostEdit = (EditText) view;
        view.setOnFocusChangeListener(
                new android.view.View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(android.view.View focusedView, boolean hasFocus) {
                        target.costFocus(focusedView, hasFocus);
                    }
                }
        );
        // The activity shows this layout while the mileage field has focus and fills the text view
        // with the allowed range for the chosen day.
        target.mileageLayout = ((FrameLayout) finder.findRequiredView(source, R.id.mileage_layout, "field 'mileageLayout'"));
        target.mileageTextView = ((TextView) finder.findRequiredView(source, R.id.input_layout_text_view, "field 'mileageTextView'"));
        // The add-note text becomes non-clickable once a note exists, after which editing goes
        // through the note edit image below.
        view = finder.findRequiredView(source, R.id.add_note_textview, "field 'addNoteView' and method 'onAddNoteClick'");
        target.addNoteView = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View clickedView) {
                        target.onAddNoteClick();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.edit_note_imageview, "field 'noteEditView' and method 'onEditNoteClick'");
        target.noteEditView = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View clickedView) {
                        target.onEditNoteClick();
                    }
                }
        );
        // The toolbar icon is the save button. The activity enables or disables it according to
        // whether all required values are present.
        view = finder.findRequiredView(source, R.id.toolbar_plus, "field 'toolbarRightIcon' and method 'save'");
        target.toolbarRightIcon = (ToolbarExtraView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View clickedView) {
                        target.save();
                    }
                }
        );
        // The four cancel buttons are bound only for their click handlers and stored in no field,
        // so reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.activity_refueling_edit_mileage_edit_button, "method 'mileageEditCancelClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View clickedView) {
                        target.mileageEditCancelClick();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.activity_refueling_edit_amount_edit_button, "method 'amountEditCancelClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View clickedView) {
                        target.amountEditCancelClick();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.activity_refueling_edit_cost_per_liter_edit_button, "method 'costPerLiterEditCancelClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View clickedView) {
                        target.costPerLiterEditCancelClick();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.activity_refueling_edit_cost_edit_button, "method 'costEditCancelClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View clickedView) {
                        target.costEditCancelClick();
                    }
                }
        );
        // The delete row opens a confirmation dialog through removeRefueling.
        view = finder.findRequiredView(source, R.id.activity_trip_details_delete_ll, "method 'removeRefueling'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(android.view.View clickedView) {
                        target.removeRefueling();
                    }
                }
        );
    }

    /**
     * reset nulls the fields that inject assigned, after the superclass reset. The listeners stay
     * attached to the views.
     */
    @Override
    public void reset(T target) {
        super.reset(target);

        target.mDateEdit = null;
        target.mMileageEdit = null;
        target.mAmountEdit = null;
        target.mCostPerLiterEdit = null;
        target.dateTitle = null;
        target.costTitle = null;
        target.textRequired = null;
        target.mCostEdit = null;
        target.mileageLayout = null;
        target.mileageTextView = null;
        target.addNoteView = null;
        target.noteEditView = null;
        target.toolbarRightIcon = null;
    }
}
