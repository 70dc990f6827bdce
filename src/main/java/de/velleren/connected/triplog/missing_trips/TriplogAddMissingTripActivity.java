/*
 * Lets the user fill a gap between two recorded trips with a manual trip for a vehicle. The time
 * window and the start and end odometer readings in metres come from intent extras. The user picks
 * a date within that window, a distance either by typing or with a seek bar in 100 m steps, and an
 * occasion, then saves through the trip provider. The text field and seek bar update each other;
 * the skipProgres flag and a lock flag in the text subscriber stop a change made by code from
 * bouncing back. All Rx subscriptions are collected in one composite that onDestroy unsubscribes.
 */
package de.velleren.connected.triplog.missing_trips;

import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.model.DistanceValue;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.triplog.TripType;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.utils.DateTools;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.TransitionAnimation;
import de.velleren.connected.utils.dialog.calendar.CalendarDialog;

import java.util.Date;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

@HideKeyboardInterface
public class TriplogAddMissingTripActivity extends BaseActivity {

  EditText dateChangeNameEdit;
  EditText distanceChangeEdit;
  SeekBar seekBar;

  ToolbarExtraView toolbarRightIcon;

  RadioButton workRadioButton;
  RadioButton businessRadioButton;
  RadioButton privateRadioButton;

  @Inject TripDataProvider tripDataProvider;

  /**
   * Set just before code calls setProgress, so the seek bar listener ignores that one change
   * instead of rewriting the text field.
   */
  boolean skipProgres = false;
  /**
   * Chosen trip date; saveTrip clamps it into the start and end window and uses it for both the
   * start and the end address.
   */
  long finalTimestamp;

  /**
   * Odometer readings in metres: shown divided by 1000, and saved with Odometer.Unit.METER.
   */
  double startMileage;
  double endMileage;

  private long startTimestamp;
  private long endTimestamp;
  private CompositeSubscription subscription = new CompositeSubscription();
  private Trip trip = null;
  private String vehicleId = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_triplog_add_missing_trip);
    // Leaving without saving reports cancellation; only a completed save switches the result to
    // RESULT_OK.
    setResult(RESULT_CANCELED);
    vehicleId = getIntent().getStringExtra("key_vehicle_id");
    trip = new Trip(vehicleId);
    trip.setIsManual(true);

    Bundle extras = getIntent().getExtras();
    // Both bounds are moved one second (1000 ms) inside the passed values; a window shorter than
    // two seconds shrinks to its start, so the end never comes before the start.
    startTimestamp = extras.getLong("startTimestamp") + 1000;
    endTimestamp = Math.max(startTimestamp, extras.getLong("endTimestamp") - 1000);

    startMileage = LiveFormatter.checkDistance(extras.getDouble("startMileage"));
    endMileage = LiveFormatter.checkDistance(extras.getDouble("endMileage"));
    // Until a date is picked from the calendar, the trip is dated at the start of the window.
    finalTimestamp = startTimestamp;

    // The form starts with the whole gap as the distance and the seek bar at its maximum, so
    // saving straight away covers the full gap.
    distanceChangeEdit.setText(StringTools.buildWithUnit((endMileage - startMileage) / 1000,
      Unit.DISTANCE));
    dateChangeNameEdit.setText(DateTools.MEDIUM_DATE.format(new Date(startTimestamp)));
    // The cast applies before the division, so this is integer division: a gap of 12,345 m gives
    // 123 + 1 = 124 steps. The top step stands for the exact full gap rather than 12.4.
    seekBar.setMax((int) (endMileage - startMileage) / 100 + 1);
    seekBar.setProgress(seekBar.getMax());
    setTripOccasion();


    subscription.add(WidgetObservable.text(distanceChangeEdit)
                                     .subscribe(new Action1<OnTextChangeEvent>() {
                                       // Last character of the mileage format resource; text that
                                       // ends in it is ignored until more is typed.
                                       char pattern = getString(R.string.refueling_mileage_format).charAt(
                                         getString(R.string.refueling_mileage_format).length() - 1);
                                       double distance = 0D;
                                       boolean lock = false;

                                       @Override
                                       public void call(OnTextChangeEvent onTextChangeEvent) {
                                         // Set just before this subscriber writes clamped text
                                         // itself, so the event caused by that write is skipped
                                         // once.
                                         if (lock) {
                                           lock = false;
                                           return;
                                         }
                                         if (onTextChangeEvent.text().length() == 0) {
                                           skipProgres = true;
                                           seekBar.setProgress(0);
                                           return;
                                         }
                                         if (onTextChangeEvent.text().charAt((onTextChangeEvent.text().length() - 1)) == pattern) {
                                           return;
                                         }
                                         // Removes one leading zero, so "05" becomes "5" while
                                         // "0.5" stays. The setText call fires a fresh event that
                                         // parses the shortened text.
                                         if (distanceChangeEdit.getText().length() > 1 &&
                                           distanceChangeEdit.getText().toString().startsWith("0") &&
                                           !distanceChangeEdit.getText().toString().startsWith("0.")) {
                                           distanceChangeEdit.setText(distanceChangeEdit.getText().delete(0, 1));
                                           Selection.setSelection(distanceChangeEdit.getText(),
                                             distanceChangeEdit.getText().length());
                                           return;
                                         }

                                         if (onTextChangeEvent.text().toString().equals("") || onTextChangeEvent.text().toString().equals(".")) {
                                           distance = 0D;
                                         } else {
                                           distance = Double.parseDouble(onTextChangeEvent.text().toString());
                                         }


                                         // The limit is the gap in km rounded to two decimals:
                                         // 12,345 m gives round(1234.5) = 1235, so 12.35. Larger
                                         // input is replaced by that value, with the cursor moved
                                         // to the end.
                                         if (distance > Math.round((endMileage - startMileage) / 10) / 100D) {
                                           distance = Math.round((endMileage - startMileage) / 10) / 100D;
                                           lock = true;
                                           distanceChangeEdit.setText(Double.toString(distance));
                                           distanceChangeEdit.setSelection(distanceChangeEdit.length());
                                         }
                                         skipProgres = true;
                                         // Each step is 0.1 km, so 12.35 km sets progress 123.
                                         seekBar.setProgress((int) (distance * 10));
                                       }
                                     }));

    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (skipProgres) {
          skipProgres = false;
          return;
        }
        // Below the top step, progress i is shown as i / 10 km. At the top, the exact gap is
        // shown, matching what saveTrip stores for that position.
        if (i != seekBar.getMax()) {
          distanceChangeEdit.setText(StringTools.buildWithUnit((double) i / 10, Unit.DISTANCE));
        } else {
          distanceChangeEdit.setText(StringTools.buildWithUnit((endMileage - startMileage) / 1000, Unit.DISTANCE));
        }
        // Progress 0 puts the field in its selected state, the same state saveTrip sets when it
        // refuses to save.
        if (i == 0) {
          distanceChangeEdit.setSelected(true);
        } else {
          distanceChangeEdit.setSelected(false);
        }

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // Clears focus from the window's decor view when a drag begins.
        getWindow().getDecorView().clearFocus();
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Repeats the text update for the position where the drag stopped.
        if (seekBar.getProgress() != seekBar.getMax()) {
          distanceChangeEdit.setText(StringTools.buildWithUnit((double) seekBar.getProgress() / 10, Unit.DISTANCE));
        } else {
          distanceChangeEdit.setText(StringTools.buildWithUnit((endMileage - startMileage) / 1000, Unit.DISTANCE));
        }
        if (seekBar.getProgress() == 0) {
          distanceChangeEdit.setSelected(true);
        } else {
          distanceChangeEdit.setSelected(false);
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    // After unsubscribing, the composite is nulled, so subscription must not be used after
    // onDestroy.
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
      subscription = null;
    }

    super.onDestroy();
  }

  /**
   * Runs on every text change of the distance field and re-evaluates whether saving is enabled.
   */
  void onDistanceTextChange() {
    checkSavePossibility();
  }

  public void clickDateChangeNameEdit() {
    // The dialog only offers dates between the adjusted start and end of the window.
    CalendarDialog res = CalendarDialog.getInstance(startTimestamp, endTimestamp);
    Observable obs = res.showDialog(getSupportFragmentManager());
    // Each click adds another subscription to the composite; the chosen time is applied on the
    // main thread.
    subscription.add(obs.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                          @Override
                          public void call(Long changedTimestamp) {
                            finalTimestamp = changedTimestamp;
                            dateChangeNameEdit.setText(DateTools.MEDIUM_DATE.format(new Date(changedTimestamp)));
                          }
                        }));
  }


  /**
   * On gaining focus, the formatted text is replaced by a plain number so it can be edited. On
   * losing focus, the text is parsed, capped at the exact gap in km, mirrored onto the seek bar
   * and reformatted with the unit.
   */
  void distanceFocus(View v, boolean hasFocus) {
    if (hasFocus) {
      distanceChangeEdit.setSelected(false);
      distanceChangeEdit.setText(Double.toString(StringTools.getDouble(distanceChangeEdit.getText().toString())));
    } else {
      double dis;
      if (distanceChangeEdit.getText().toString().equals("") || distanceChangeEdit.getText().toString().equals(".")) {
        dis = 0;
      } else {
        dis = Double.parseDouble(distanceChangeEdit.getText().toString());
      }

      // Unlike the text subscriber, this cap is not rounded: a 12,345 m gap caps at 12.345 km,
      // which is progress 123.
      if (dis > (endMileage - startMileage) / 1000) {
        dis = (endMileage - startMileage) / 1000;
      }
      skipProgres = true;
      seekBar.setProgress((int) (dis * 10));
      distanceChangeEdit.setText(StringTools.buildWithUnit(dis, Unit.DISTANCE));

    }
  }

  @Override
  public void invokeExitTransitionAnimation() {
    TransitionAnimation.invokeFadeInSlideOutTransition(this);
  }

  @Override
  protected int getLabel() {
    return R.string.title_activity_triplog_add_missing_trip;
  }

  void saveTrip() {
    // Both addresses receive the same date, kept within the window: a time before startTimestamp
    // becomes startTimestamp, one after endTimestamp becomes endTimestamp.
    trip.getStartAddress().setTimestamp(new Timestamp(finalTimestamp < startTimestamp ? startTimestamp : finalTimestamp));
    trip.getEndAddress().setTimestamp(new Timestamp(finalTimestamp > endTimestamp ? endTimestamp : finalTimestamp));

    trip.getStartAddress().setMileage(LiveFormatter.checkReverseDistance(startMileage), Odometer.Unit.METER);
    // The saved distance comes from the seek bar, not the text. Progress 50 puts the end mileage
    // at start + 5,000 m, and the top step uses the recorded end mileage.
    if (seekBar.getProgress() != seekBar.getMax()) {
      trip.getEndAddress().setMileage(LiveFormatter.checkReverseDistance(startMileage + (seekBar.getProgress() * 100D)),
        Odometer.Unit.METER);
    } else {
      trip.getEndAddress().setMileage(LiveFormatter.checkReverseDistance(endMileage), Odometer.Unit.METER);
    }

    // The trip distance in metres is the end mileage minus the start mileage as read back from the
    // addresses.
    trip.setDistance(new DistanceValue(trip.getEndAddress().getMileage(Odometer.Unit.METER) -
      trip.getStartAddress().getMileage(Odometer.Unit.METER), DistanceValue.Unit.METER));
    // A zero distance is not saved; the field is marked selected instead.
    if (seekBar.getProgress() == 0) {
      distanceChangeEdit.setSelected(true);
    } else {
      subscription.add(tripDataProvider.saveTrip(trip)
                                       .subscribeOn(AndroidSchedulers.mainThread())
                                       .subscribe(new Observer<Long>() {
                                         @Override
                                         public void onCompleted() {
                                           // Only a completed save reports RESULT_OK and leaves
                                           // the screen. An error is just logged, and the user
                                           // stays on the form.
                                           setResult(RESULT_OK);
                                           onBackPressed();
                                         }

                                         @Override
                                         public void onError(Throwable throwable) {
                                           Timber.i(throwable, "tripDataProvider.saveTrip");
                                         }

                                         @Override
                                         public void onNext(Long l) {
                                           Timber.d("trip added");
                                         }
                                       }));
    }
  }

  private void checkSavePossibility() {
    String dis = checkDistance();
    // Saving is enabled only for more than 0.01 km; an empty field or 0.01 leaves the save icon
    // disabled.
    if (!dis.equals("") && Double.parseDouble(dis) > 0.01d) {
      toolbarRightIcon.enable();
      distanceChangeEdit.setSelected(false);
    } else {
      distanceChangeEdit.setSelected(true);
      toolbarRightIcon.disable();
    }
  }

  private String checkDistance() {
    // Text that contains the distance unit label is parsed with getDouble; plain typed digits go
    // through parseUnformatted. Either result is returned as a Double string.
    if (distanceChangeEdit.getText().toString().contains(Unit.DISTANCE.toString())) {
      return Double.toString(StringTools.getDouble(distanceChangeEdit.getText().toString()));
    } else {
      return Double.toString(StringTools.parseUnformatted(distanceChangeEdit.getText().toString()));
    }
  }

  void setTripOccasion() {
    // Any occasion other than private or business checks the way-to-work button.
    if (trip.getOccasion() == TripType.PRIVATE.ordinal()) {
      privateRadioButton.setChecked(true);
    } else if (trip.getOccasion() == TripType.BUSINESS.ordinal()) {
      businessRadioButton.setChecked(true);
    } else {
      workRadioButton.setChecked(true);
    }
  }

  void onWorkRadioButtonClick(View view) {
    onRadioButton(view);
  }

  void onBusinessRadioButtonClick(View view) {
    onRadioButton(view);
  }

  void onPrivateRadioButtonClick(View view) {
    onRadioButton(view);
  }

  void onRadioButton(View view) {
    // Is the button now checked?
    boolean checked = ((RadioButton) view).isChecked();
    // Check which radio button was clicked
    switch (view.getId()) {
      case R.id.work_radio_button:
        if (checked) {
          trip.setOccasion(TripType.WAY_TO_WORK.ordinal());
        }
        break;
      case R.id.business_radio_button:
        if (checked) {
          trip.setOccasion(TripType.BUSINESS.ordinal());
        }
        break;
      case R.id.private_radio_button:
        if (checked) {
          trip.setOccasion(TripType.PRIVATE.ordinal());
        }
        break;
    }
  }

}
