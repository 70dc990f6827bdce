/*
 * Binds the missing-trip activity's views by resource id and routes their events to its handler
 * methods. inject first lets the base class bind its own views, then looks up each view, stores it
 * in the matching activity field and attaches listeners. Clicks on the date field, the save icon
 * and the three radio buttons call one handler each; the distance field forwards focus changes and
 * text edits. reset clears the same fields after the base reset.
 */
package de.velleren.connected.triplog.missing_trips;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;
import de.velleren.connected.utils.ToolbarExtraView;

public class TriplogAddMissingTripActivity$$ViewInjector<T extends TriplogAddMissingTripActivity>
    extends BaseActivity$$ViewInjector<T> {

  /**
   * Each lookup uses ButterKnife's findRequiredView, which fails when the id is absent; the
   * description string names the field and methods for that failure message.
   */
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    // One local is reused for every lookup, so each listener must be attached before view is
    // reassigned.
    View view;
    view = (View) finder.findRequiredView(source, R.id.date_change_name_edit, "field 'dateChangeNameEdit' and method 'clickDateChangeNameEdit'");
    target.dateChangeNameEdit = (EditText) view;
    // The debouncing listener drops a click that arrives right after another, so a double tap does
    // not open two date dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickDateChangeNameEdit();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.distance_change_edit, "field 'distanceChangeEdit', method 'distanceFocus', and method 'onDistanceTextChange'");
    target.distanceChangeEdit = (EditText) view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.distanceFocus(v, hasFocus);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onDistanceTextChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    // The seek bar gets no listener here; the activity installs its own change listener in
    // onCreate.
    target.seekBar = (SeekBar) ((View) finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'"));
    // Through this click handler, the save icon calls saveTrip.
    view = (View) finder.findRequiredView(source, R.id.toolbar_right_icon, "field 'toolbarRightIcon' and method 'saveTrip'");
    target.toolbarRightIcon = (ToolbarExtraView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.saveTrip();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.work_radio_button, "field 'workRadioButton' and method 'onWorkRadioButtonClick'");
    target.workRadioButton = (RadioButton) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWorkRadioButtonClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.business_radio_button, "field 'businessRadioButton' and method 'onBusinessRadioButtonClick'");
    target.businessRadioButton = (RadioButton) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBusinessRadioButtonClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.private_radio_button, "field 'privateRadioButton' and method 'onPrivateRadioButtonClick'");
    target.privateRadioButton = (RadioButton) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPrivateRadioButtonClick(view);
      }
    });
  }

  /**
   * Nulls exactly the fields inject set, so the activity holds no view references after reset.
   */
  @Override
  public void reset(T target) {
    super.reset(target);
    target.dateChangeNameEdit = null;
    target.distanceChangeEdit = null;
    target.seekBar = null;
    target.toolbarRightIcon = null;
    target.workRadioButton = null;
    target.businessRadioButton = null;
    target.privateRadioButton = null;
  }
}
