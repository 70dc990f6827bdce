/*
 * Binds the views of the no-car-data layout to fields of TriplogAddMissingTripNoCarDataActivity
 * with ButterKnife. It also connects click, focus and text listeners that forward to the
 * activity's onSaveClick, focusChangeMileage and onTextChanged. reset sets the same fields back to
 * null.
 */
package de.velleren.connected.triplog.missing_trips;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;
import de.velleren.connected.utils.ToolbarExtraView;

public class TriplogAddMissingTripNoCarDataActivity$$ViewInjector<T extends TriplogAddMissingTripNoCarDataActivity> extends BaseActivity$$ViewInjector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The BaseActivity bindings run first, so the toolbar and other inherited views exist
        // before the subclass views are looked up.
        super.inject(finder, target, source);

        View view;
        // findRequiredView fails with the quoted description if the id is missing from the layout,
        // so a layout change surfaces at bind time.
        view = (View) finder.findRequiredView(source, R.id.toolbar_right_icon, "field 'toolbarRightIcon' and method 'onSaveClick'");
        target.toolbarRightIcon = (ToolbarExtraView) view;
        // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so
        // one tap asks for one confirm dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSaveClick(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.edit_text_mileage, "field 'changeMileage', method 'focusChangeMileage', and method 'onTextChanged'");
        target.changeMileage = (EditText) view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View focusedView, boolean hasFocus) {
                target.focusChangeMileage(focusedView, hasFocus);
            }
        });
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                target.onTextChanged(text);
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        target.mileageLayout = (FrameLayout) ((View) finder.findRequiredView(source, R.id.mileage_layout, "field 'mileageLayout'"));
        target.mileageTextView = (TextView) ((View) finder.findRequiredView(source, R.id.mileage_textview, "field 'mileageTextView'"));
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        // Clearing the view fields after unbinding keeps the activity from holding views of a
        // layout it no longer shows.
        target.toolbarRightIcon = null;
        target.changeMileage = null;
        target.mileageLayout = null;
        target.mileageTextView = null;
    }
}
