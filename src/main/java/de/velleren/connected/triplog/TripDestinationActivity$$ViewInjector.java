/*
 * Binds the views of a TripDestinationActivity layout to its fields and wires three callbacks.
 * inject first runs the BaseActivity binding and then looks up each required view through the
 * ButterKnife Finder. It casts each view to its field's type and adds focus listeners on the two
 * editable mileage fields plus a click listener on the toolbar OK view. reset undoes the field
 * assignments, again after the base class, so the activity holds no view references afterwards.
 */
package de.velleren.connected.triplog;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;

public class TripDestinationActivity$$ViewInjector<T extends TripDestinationActivity> extends BaseActivity$$ViewInjector<T> {
    /**
     * Type parameter T lets subclasses of TripDestinationActivity reuse this binding; target is
     * final because the anonymous listeners below capture it.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The base class binds its own views first, before the views specific to this screen.
        super.inject(finder, target, source);

        View view;
        // findRequiredView fails with the quoted description when the view is absent from source,
        // so each field listed here must exist in the layout.
        view = (View) finder.findRequiredView(source, 2131427720, "field 'changeStartDestinationView'");
        target.changeStartDestinationView = (EditText) view;
    
        view = (View) finder.findRequiredView(source, 2131427718, "field 'changeStartMileageView' and method 'startMileageFocus'");
        target.changeStartMileageView = (EditText) view;
        // Forwards every focus gain or loss on the start mileage field to startMileageFocus, which
        // shows or hides the mileage hint layout.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(
                    android.view.View focusedView, 
                    boolean hasFocus) {
                target.startMileageFocus(hasFocus);
            }
        });

        view = (View) finder.findRequiredView(source, 2131427722, "field 'currentStartAddressView'");
        target.currentStartAddressView = (TextView) view;
    
        view = (View) finder.findRequiredView(source, 2131427717, "field 'currentStartMileageView'");
        target.currentStartMileageView = (TextView) view;
    
        view = (View) finder.findRequiredView(source, 2131427719, "field 'changeStartMileageError'");
        target.changeStartMileageError = (TextView) view;
    
        view = (View) finder.findRequiredView(source, 2131427726, "field 'changeEndDestinationView'");
        target.changeEndDestinationView = (EditText) view;
    
        view = (View) finder.findRequiredView(source, 2131427724, "field 'changeEndMileageView' and method 'endMileageFocus'");
        target.changeEndMileageView = (EditText) view;
        // Same forwarding for the end mileage field; both fields drive the same hint layout.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(
                    android.view.View focusedView, 
                    boolean hasFocus) {
                target.endMileageFocus(hasFocus);
            }
        });

        view = (View) finder.findRequiredView(source, 2131427728, "field 'currentEndAddressView'");
        target.currentEndAddressView = (TextView) view;
    
        view = (View) finder.findRequiredView(source, 2131427723, "field 'currentEndMileageView'");
        target.currentEndMileageView = (TextView) view;
    
        view = (View) finder.findRequiredView(source, 2131427725, "field 'changeEndMileageError'");
        target.changeEndMileageError = (TextView) view;
    
        view = (View) finder.findRequiredView(source, 2131427499, "field 'mileageLayout'");
        target.mileageLayout = (FrameLayout) view;
    
        view = (View) finder.findRequiredView(source, 2131427500, "field 'mileageTextView'");
        target.mileageTextView = (TextView) view;
    
        // This view is only used for its click handler and is not kept in any field, so reset has
        // nothing to clear for it.
        view = (View) finder.findRequiredView(source, 2131427503, "method 'toolbarOkClick'");
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap does not
        // run toolbarOkClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override public void doClick(
                    android.view.View clickedView) {
                target.toolbarOkClick();
            }
        });
    }

	/**
	 * Clears every field set in inject after the base class reset; listeners stay attached to the
	 * views themselves.
	 */
	@Override public void reset(T target) {
        super.reset(target);

        target.changeStartDestinationView = null;
        target.changeStartMileageView = null;
        target.currentStartAddressView = null;
        target.currentStartMileageView = null;
        target.changeStartMileageError = null;
        target.changeEndDestinationView = null;
        target.changeEndMileageView = null;
        target.currentEndAddressView = null;
        target.currentEndMileageView = null;
        target.changeEndMileageError = null;
        target.mileageLayout = null;
        target.mileageTextView = null;
    }
}
