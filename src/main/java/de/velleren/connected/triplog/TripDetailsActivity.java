/*
 * Shows one stored trip. It loads the trip named by the launching intent, fills the distance,
 * time, speed, fuel, cost, mileage and note views from it, draws the trip on a map, and resolves
 * the start and end coordinates to addresses in the background. Edits from the destination and
 * note screens come back through onActivityResult, while occasion radio taps change the trip
 * directly; each path sets isModified. On back, a modified trip is saved through the trip provider
 * before the activity finishes, and an unmodified one closes with a cancelled result. A lookup of
 * the vehicle's last trip sets isLatestTrip, which is only forwarded to the destination editor.
 */
package de.velleren.connected.triplog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;

import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MapDataProvider;
import de.velleren.common.library.SettingsStateProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.dongle.availablerequest.AvailableResponses;
import de.velleren.common.library.dongle.availablerequest.AvailableStatus;
import de.velleren.common.library.map.CDMap;
import de.velleren.common.library.map.IMap;
import de.velleren.common.library.model.CapacityValue;
import de.velleren.common.library.model.SpeedValue;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.trip.Gps;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.triplog.TripType;
import de.velleren.common.library.tools.Utils;
import de.velleren.common.library.tools.rx.SubjectObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.utils.DateTools;
import de.velleren.connected.utils.GoogleAccountUtil;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.TextTools;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.TransitionAnimation;
import de.velleren.connected.utils.dialog.BooleanDialog;

import java.text.DateFormat;
import java.util.Date;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Implements IMap, whose callbacks supply the map data provider and the activity and open the full
 * map; initMap hands this activity to CDMap as that IMap.
 */
public class TripDetailsActivity extends BaseActivity implements IMap {


  TextView distanceHeaderView;

  TextView durationHeaderView;

  TextView timeStandingHeaderView;

  TextView startTimeView;

  TextView startingMileageView;

  TextView startLocationView;

  TextView endTimeView;

  TextView endMileageView;

  TextView endLocationView;

  TextView maxSpeedView;

  TextView avgSpeedView;

  TextView fuelConsumptionView;

  TextView avgFuelConsumptionView;

  TextView costView;

  TextView avgCostView;

  LinearLayout detailsLayout;

  RadioButton workRadioButton;

  RadioButton businessRadioButton;

  RadioButton privateRadioButton;

  ImageView noteEditView;

  TextView addNoteView;

  LinearLayout costLayout;

  LinearLayout fuelLayout;

  /**
   * The injected providers must already be set when the body of onCreate runs, since it uses
   * tripDataProvider and garageVehicleProvider right after super.onCreate.
   */
  @Inject
  GarageVehicleProvider garageVehicleProvider;

  @Inject
  MapDataProvider mapDataProvider;

  View mapView;

  ToolbarExtraView toolbarRightIcon;

  /**
   * Precondition: the launching intent carries a trip uuid that the provider resolves, since every
   * later step of onCreate dereferences this trip.
   */
  Trip trip;

  @Inject
  TripDataProvider tripDataProvider;

  @Inject
  SettingsStateProvider settingsStateProvider;

  /**
   * Holds whichever of the delete or save subscriptions started last; both paths assign here and
   * onDestroy unsubscribes it.
   */
  Subscription tripSubscription;

  /**
   * Set by any change to the trip, including a geocoded address that differs from the stored one;
   * it decides whether back saves and whether the edit icon is shown after a result.
   */
  boolean isModified = false;
  /**
   * Gates whether mileage values are sent to the destination editor and accepted back from it; it
   * stays false until the mileage support stream emits.
   */
  boolean isMileageEditable = false;
  private Subscription subscription;
  private Subscription mileageSubscription;
  private Subscription alertSubscription;
  /**
   * Result of comparing this trip's end time with the vehicle's last trip; it is forwarded to the
   * destination editor.
   */
  boolean isLatestTrip = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_trip_details);

    String tripUUID = getIntent().getStringExtra("key_trip_uuid");
    if (tripUUID != null) {
      trip = tripDataProvider.getTripByUUIDSimple(tripUUID);
    }

    // Any emitted AvailableStatus turns mileage editing on, whatever its value; the subscription
    // is kept so onDestroy can release it.
    mileageSubscription = AvailableResponses
        .getInstance()
        .isMileageSupported()
        .subscribe(new Action1<AvailableStatus>() {
          @Override
          public void call(AvailableStatus availableStatus) {
            isMileageEditable = true;
          }
        });

    // The lookup is asynchronous, so isLatestTrip stays false until it emits.
    checkIfTripIsTheLatest(garageVehicleProvider);

    // The speed block is hidden only when both max and average speed are present and exactly zero;
    // a missing value keeps the block visible.
    if (trip.getMaxSpeed() != null
        && trip.getMaxSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR) == 0
        && trip.getAverageSpeed() != null
        && trip.getAverageSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR) == 0) {
      detailsLayout.setVisibility(View.GONE);
    }

    // A missing max speed shows the empty-data placeholder, while a missing average speed is
    // formatted as 0.0.
    TextTools.generateStatisticTileSmall(
        getString(R.string.triplog_details_max),
        Unit.SPEED.toString(), maxSpeedView,
        (trip.getMaxSpeed() != null) ?
            StringTools.buildCheck(trip.getMaxSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR), Unit.SPEED, Format.SHORT) : LiveFormatter.getEmptyDataString());
    TextTools.generateAverageStatisticsTileSmall(Unit.SPEED.toString(), avgSpeedView,
        StringTools.buildCheck((trip.getAverageSpeed() != null) ? trip.getAverageSpeed().getValue(SpeedValue.Unit.KILOMETERS_PER_HOUR) : 0.0, Unit.SPEED, Format.SHORT));

    // Fuel tiles are filled only when average consumption exceeds 0.0001; the visibility of the
    // whole fuel block is decided separately below with a 0.001 threshold, so a value such as
    // 0.0005 fills tiles inside a hidden block.
    if (trip.getAverageFuelConsumption() > 0.0001) {
      TextTools.generateAverageStatisticsTileSmall(Unit.CONSUMPTION.toString(), avgFuelConsumptionView,
          StringTools.buildCheck(trip.getAverageFuelConsumption(), Unit.CONSUMPTION, Format.SHORT));

      TextTools.generateStatisticTileSmall(getString(R.string.trip_live_screen_title),
          Unit.FUEL_SHORT.toString(),
          fuelConsumptionView,
          StringTools.buildCheck((trip.getTotalConsumption() != null) ? trip.getTotalConsumption().getValue(CapacityValue.Unit.LITER) : 0.0, Unit.FUEL, Format.DEFAULT));
    }
    // Costs of 0.01 or less, or no costs at all, hide the cost block instead of showing a zero
    // amount.
    if (trip.getAggregatedCosts() != null && trip.getAggregatedCosts().getValue() > 0.01) {
      TextTools.generateStatisticTileSmall(getString(R.string.triplog_details_trip), " " + Unit.COST.toString(), costView,
          StringTools.build(LiveFormatter.checkCosts(trip)));
      TextTools.generateAverageStatisticsTileSmall(" " + getString(R.string.cost_per_100km_distance), avgCostView,
          StringTools.build(LiveFormatter.checkAvgCosts(trip), Format.SHORT));
    } else {
      costLayout.setVisibility(View.GONE);
    }

    setTripOccasion();

    Timber.i("trip id %s", trip.getUserTripUUID());
    // The title is the start date only when a start timestamp exists and is positive; otherwise
    // the problem is logged and no title is set here.
    if (trip.getStartAddress() != null && trip.getStartAddress().getTimestamp().getMiliseconds() > 0) {
      setTitle(DateTools.LONG_DATE.format(new Date(trip.getStartAddress().getTimestamp().getMiliseconds())));
    } else {
      Timber.e("Trip %s has 0 as startTimestamp!", String.valueOf(trip.getUserTripUUID()));
    }
    distanceHeaderView.setText(StringTools.buildCheckWithUnit(trip.getDistanceKm(), Unit.DISTANCE));

    // A trip time of zero marks a manual entry: the duration is hidden and the standing-time view
    // becomes a right-aligned manual-entry label with its icon removed.
    if (trip.getTripTime().getMiliseconds() > 0) {
      durationHeaderView.setText(Utils.computeElapsedTime(trip.getTripTime().getMiliseconds()));
      timeStandingHeaderView.setText(Utils.computeElapsedTime(trip.getFullStandingTimeMillis()));
    } else {
      durationHeaderView.setVisibility(View.GONE);
      timeStandingHeaderView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
      timeStandingHeaderView.setText(R.string.triplog_details_manual_entry);
      timeStandingHeaderView.setCompoundDrawables(null, null, null, null);
    }
    initMap();

    DateFormat timeFormat = DateTools.SHORT_TIME;
    // Clock times are shown only for a non-zero timestamp and a trip time of at least 10 ms;
    // otherwise the generic start label is used. AM and PM are lower-cased, so a formatted "9:05
    // AM" becomes "9:05 am " with a trailing space.
    if (trip.getStartAddress().getTimestamp().getMiliseconds() != 0 && trip.getTripTime().getMiliseconds() >= 10) {
      startTimeView.setText(
          timeFormat.format(new Date(trip.getStartAddress().getTimestamp().getMiliseconds()))
              .replace("AM", "am")
              .replace("PM", "pm") + " ");

    } else {
      startTimeView.setText(R.string.triplog_details_start);
    }
    // Mileage is read in kilometers here and rounded for display.
    setStartingMileage(trip.getStartAddress().getMileage(Odometer.Unit.KILOMETER));

    if (trip.getEndAddress().getTimestamp().getMiliseconds() != 0 && trip.getTripTime().getMiliseconds() >= 10) {
      endTimeView.setText(
          timeFormat.format(new Date(trip.getEndAddress().getTimestamp().getMiliseconds()))
              .replace("AM", "am")
              .replace("PM", "pm") + " ");
    } else {
      endTimeView.setText(R.string.triplog_details_end);
    }
    setEndMileage(trip.getEndAddress().getMileage(Odometer.Unit.KILOMETER));

    // An empty or null note skips noteAdded, leaving the add-note view as it is.
    if (!TextUtils.isEmpty(trip.getNote())) {
      noteAdded(trip.getNote());
    }
    if (trip.getAverageFuelConsumption() < 0.001) {
      fuelLayout.setVisibility(View.GONE);
    }

    // The location views get their placeholder text first, and each download replaces it when the
    // address lookup completes or fails.
    setStartLocationTitle(null);
    setEndLocationTitle(null);
    downloadStartAddress();
    downloadEndAddress();

  }

  /**
   * Blocks zoom on the embedded map and passes the trip uuid to heatMapForTrip, with the decoded
   * start and end bitmaps as route markers.
   */
  private void initMap() {
    CDMap cdMap = CDMap.readCDMap(getSupportFragmentManager(), R.id.map_container, this);
    Bitmap bitmapStart = BitmapFactory.decodeResource(getResources(), R.drawable.map_icon_route_start);
    Bitmap bitmapEnd = BitmapFactory.decodeResource(getResources(), R.drawable.map_icon_route_end);

    cdMap.setBlockZoom(true);

    cdMap.heatMapForTrip(trip.getUserTripUUID(), true, bitmapStart, bitmapEnd);

   }

  /**
   * Resolves the start coordinate to a two-line address and observes the result on the main
   * thread; with no start address or location it only shows the placeholder. The result updates
   * the trip only when it differs from the stored address, which marks the trip modified so back
   * will save it.
   */
  private void downloadStartAddress() {
    if (trip.getStartAddress() == null || trip.getStartAddress().getLocation() == null) {
      setStartLocationTitle(null);
      return;
    }

    Gps location = trip.getStartAddress().getLocation();
    mapDataProvider.getAddress(new LatLng(location.getLatitude(), location.getLongitude()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<String[]>() {
          // Keeps the last address from onNext so both the completion and error paths can show it;
          // if the lookup fails before any value, it stays null and the placeholder is shown.
          String address = null;
          @Override
          public void onCompleted() {
            setStartLocationTitle(address);
          }

          @Override
          public void onError(Throwable e) {
            Timber.i(e, "setStartLocationTitle");
            setStartLocationTitle(address);
          }

          @Override
          public void onNext(String[] strings) {
            // Requires at least two elements and joins the first two, so {"line one", "line two"}
            // becomes "line one\nline two".
            address = strings[0] + "\n" + strings[1];
            Timber.i("address for start trip: %s", address);
            if (!address.equals(trip.getStartAddress().getAddress())) {
              trip.getStartAddress().setAddress(address);
              isModified = true;
            }
          }
        });
  }

  /**
   * Same flow as downloadStartAddress, for the end point, writing to the end address and the end
   * location view.
   */
  private void downloadEndAddress() {
    if (trip.getEndAddress() == null || trip.getEndAddress().getLocation() == null) {
      setEndLocationTitle(null);
      return;
    }

    Gps location = trip.getEndAddress().getLocation();
    mapDataProvider.getAddress(new LatLng(location.getLatitude(), location.getLongitude()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<String[]>() {
          String address = null;
          @Override
          public void onCompleted() {
            setEndLocationTitle(address);
          }

          @Override
          public void onError(Throwable e) {
            Timber.i(e, "setEndLocationTitle");
            setEndLocationTitle(address);
          }

          @Override
          public void onNext(String[] strings) {
            address = strings[0] + "\n" + strings[1];
            Timber.i("address for end trip: %s", address);
            if (!address.equals(trip.getEndAddress().getAddress())) {
              trip.getEndAddress().setAddress(address);
              isModified = true;
            }
          }
        });
  }

  /**
   * With a location name, the name is bold and sized and is followed on a new line by the address
   * or the no-GPS text; without one, only the address or that text is shown.
   */
  final void setStartLocationTitle(String address) {
    CharSequence title;
    if (!TextUtils.isEmpty(trip.getStartAddress().getLocationName())) {
      SpannableStringBuilder titleSpan = new SpannableStringBuilder(trip.getStartAddress().getLocationName());
      // Both spans cover only the name: they are set before the append, and
      // SPAN_INCLUSIVE_EXCLUSIVE does not extend a span over text added at its end.
      titleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, titleSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      titleSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.default_text_size)), 0, titleSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      if (address != null) {
        titleSpan.append("\n").append(address);
      } else {
        titleSpan.append("\n").append(getString(R.string.no_gps_data_available));
      }
      title = titleSpan;
    } else {
      title = (address != null) ? address : getString(R.string.no_gps_data_available);
    }
    startLocationView.setText(title);
  }

  /**
   * The value is treated as kilometers and rounded through Format.ROUND.
   */
  private void setStartingMileage(double mileage) {
    startingMileageView.setText(StringTools.buildCheckWithUnit(mileage, Unit.DISTANCE, Format.ROUND));
  }

  /**
   * Mirror of setStartLocationTitle for the end address and the end location view.
   */
  final void setEndLocationTitle(String address) {
    CharSequence title;
    if (!TextUtils.isEmpty(trip.getEndAddress().getLocationName())) {
      SpannableStringBuilder titleSpan = new SpannableStringBuilder(trip.getEndAddress().getLocationName());
      titleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, titleSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      titleSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.default_text_size)), 0, titleSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      if (address != null) {
        titleSpan.append("\n").append(address);
      } else {
        titleSpan.append("\n").append(getString(R.string.no_gps_data_available));
      }
      title = titleSpan;
    } else {
      title = (address != null) ? address : getString(R.string.no_gps_data_available);
    }
    endLocationView.setText(title);
  }

  private void setEndMileage(double mileage) {
    endMileageView.setText(StringTools.buildCheckWithUnit(mileage, Unit.DISTANCE, Format.ROUND));
  }

  /**
   * Only RESULT_OK results are handled, so a cancelled editor changes nothing. Request code 6666
   * comes from onTripEditClick and 8888 from either note action, matching the codes passed to
   * startEditionActivity.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      // Both extras are read before the switch; -1 is the sentinel for a mileage the editor did
      // not return.
      String addressText = data.getStringExtra("text_content_key");
      double mileage = data.getDoubleExtra("number_content_key", -1);
      switch (requestCode) {
        case 6666:
          isModified = true;
          if (!TextUtils.isEmpty(addressText)) {
            trip.getStartAddress().setLocationName(addressText);
            // A typed start text replaces both the location name and the stored address, while the
            // end side below only updates its location name.
            trip.getStartAddress().setAddress(addressText);
            setStartLocationTitle(addressText);
          }
          // mileage comes back in kilometers, stored in meters
          if (mileage != -1 && isMileageEditable) {
            trip.getStartAddress().setMileage(mileage * 1000, Odometer.Unit.METER);
          }
          if (isMileageEditable) {
            setStartingMileage(mileage);
          }

          String addressTextEnd = data.getStringExtra("end_text_content_key");
          double mileageEnd = data.getDoubleExtra("end_number_content_key", -1);
          if (!TextUtils.isEmpty(addressTextEnd)) {
            trip.getEndAddress().setLocationName(addressTextEnd);
            setEndLocationTitle(addressTextEnd);
          }
          if (mileageEnd != -1 && isMileageEditable) {
            trip.getEndAddress().setMileage(mileageEnd * 1000, Odometer.Unit.METER);
          }
          if (isMileageEditable) {
            setEndMileage(mileageEnd);
          }

          // Re-running the lookups afterwards may replace the typed addresses with looked-up ones
          // when the trip has coordinates.
          downloadStartAddress();
          downloadEndAddress();

          break;

        // An empty returned text means the note was cleared, so the note view goes back to its add
        // prompt and the trip's note becomes empty.
        case 8888:
          isModified = true;
          if (!TextUtils.isEmpty(addressText)) {
            noteAdded(addressText);
          } else {
            noteRemoved();
          }
          break;

        default:
          Timber.e("Default request code should not happen!");
          break;
      }
      // The edit icon is shown once the trip is modified; nothing here hides it again.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (isModified) {
            toolbarRightIcon.setVisibility(View.VISIBLE);
          }
        }
      });
    }
  }

  @Override
  protected int getLabel() {
    return 0;
  }

  /**
   * Switches the note row to display mode: the text replaces the prompt, the row stops being
   * clickable and loses its icon, the edit icon appears, and the vertical padding becomes the
   * small margin. It also writes the text into the trip, so the call from onCreate stores the same
   * note again.
   */
  private void noteAdded(String text) {
    addNoteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.trip_details_small_text_size));
    addNoteView.setClickable(false);
    addNoteView.setText(text);
    addNoteView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    noteEditView.setVisibility(View.VISIBLE);
    trip.setNote(text);
    int smallPadding = getResources().getDimensionPixelSize(R.dimen.global_margin_small);
    addNoteView.setPadding(addNoteView.getPaddingLeft(),
        smallPadding,
        addNoteView.getPaddingRight(),
        smallPadding);
  }

  /**
   * Reverses noteAdded: a clickable prompt with the notes icon, a hidden edit icon, zero vertical
   * padding, and an empty string stored as the trip's note.
   */
  private void noteRemoved() {
    addNoteView.setClickable(true);
    addNoteView.setText(R.string.triplog_details_add_note);
    addNoteView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.notes_ico), null);
    noteEditView.setVisibility(View.GONE);
    trip.setNote("");
    addNoteView.setPadding(addNoteView.getPaddingLeft(),
        0,
        addNoteView.getPaddingRight(),
        0);
  }

  @Override
  protected void onResume() {
    // Closes the screen when the device has no Google account; super.onResume still runs because
    // finish only schedules the close.
    if (!GoogleAccountUtil.deviceHasGoogleAccount(this)) {
      finish();
    }
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * mileageSubscription is released here as well.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Each subscription is released only if it exists and is still active, then cleared so a
    // second pass does nothing.
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
      subscription = null;
    }

    if (tripSubscription != null && !tripSubscription.isUnsubscribed()) {
      tripSubscription.unsubscribe();
      tripSubscription = null;
    }

    if (alertSubscription != null && !alertSubscription.isUnsubscribed()) {
      alertSubscription.unsubscribe();
      alertSubscription = null;
    }

    if (mileageSubscription != null && !mileageSubscription.isUnsubscribed()) {
      mileageSubscription.unsubscribe();
      mileageSubscription = null;
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
  }

  /**
   * Opens the destination editor with the start and end names, addresses and mileages in meters,
   * and always passes true for should_edit_mileage.
   */
  void onTripEditClick() {
    startEditionActivity(this, TripDestinationActivity.class, 6666, trip.getStartAddress().getLocationName(), trip.getStartAddress().getAddress(),
        trip.getStartAddress().getMileage(Odometer.Unit.METER), trip.getEndAddress().getLocationName(), trip.getEndAddress().getAddress(),
        trip.getEndAddress().getMileage(Odometer.Unit.METER), true);
  }

  /**
   * Adding and editing a note open the same note editor with the current note, under the same
   * request code.
   */
  void onAddNoteClick() {
    startEditionActivity(this, TripEditNoteActivity.class, 8888, trip.getNote());
  }

  void onEditNoteClick() {
    startEditionActivity(this, TripEditNoteActivity.class, 8888, trip.getNote());
  }

  @Override
  public PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
    return super.createPendingResult(requestCode, data, flags);
  }

  /**
   * Start one of triplog edition activity
   */
  private void startEditionActivity(BaseActivity activity, Class<?> newActivity, int requestCode, String text) {
    // Builds the editor intent with a slide-in transition; the text extra is left out when empty,
    // so the editor then receives no text_content_key at all.
    ActivityOptionsCompat options = TransitionAnimation.getBottomToTopSlideWithFade(activity);
    Intent intent = new Intent(activity, newActivity);
    if (!TextUtils.isEmpty(text)) {
      intent.putExtra("text_content_key", text);
    }
    intent.putExtra("request_code_key", requestCode);
    ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
  }

  private void startEditionActivity(BaseActivity activity, Class<?> newActivity, int requestCode, String text, String address, double mileage, String addressEnd, String addressEndEnd,
                                    double mileageEnd, boolean isEditable) {
    ActivityOptionsCompat options = TransitionAnimation.getBottomToTopSlideWithFade(activity);
    Intent intent = new Intent(activity, newActivity);
    if (!TextUtils.isEmpty(text)) {
      intent.putExtra("text_content_key", text);
    }
    if (!TextUtils.isEmpty(address)) {
      intent.putExtra("key_address", address);
    }
    // A mileage equal to the -1 sentinel, or any mileage while mileage editing is off, is left out
    // of the intent.
    if (mileage != -1 && isMileageEditable) {
      intent.putExtra("number_content_key", mileage);
    }
    if (!TextUtils.isEmpty(addressEnd)) {
      intent.putExtra("end_text_content_key", addressEnd);
    }
    if (!TextUtils.isEmpty(addressEndEnd)) {
      intent.putExtra("key_end_address", addressEndEnd);
    }
    if (mileageEnd != -1 && isMileageEditable) {
      intent.putExtra("end_number_content_key", mileageEnd);
    }
    // The whole trip and its latest-trip flag travel with the intent, alongside the request code
    // and the mileage-edit switch.
    intent.putExtra("key_trip", trip);
    intent.putExtra("is_latest_trip", isLatestTrip);
    intent.putExtra("request_code_key", requestCode);
    intent.putExtra("should_edit_mileage", isEditable);
    ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());

  }

  @Override
  public MapDataProvider getMapDataProvider() {
    return mapDataProvider;
  }

  /**
   * Opens the full map screen titled with the trip's start date and identifies the trip by its
   * uuid.
   */
  @Override
  public void fullMap(View v) {
    ActivityOptionsCompat options = TransitionAnimation.getLeftToRightSlide(this);
    Intent intent = new Intent(this, MapActivity.class);
    intent.putExtra("toolbarTitle", DateTools.LONG_DATE.format(new Date(trip.getStartAddress().getTimestamp().getMiliseconds())));
    intent.putExtra("KEY_TRIP_UUID", trip.getUserTripUUID());
    ActivityCompat.startActivity(this, intent, options.toBundle());
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  /**
   * The occasion is stored as a TripType ordinal; anything other than PRIVATE or BUSINESS,
   * including values that match no TripType, checks the work button.
   */
  void setTripOccasion() {
    if (trip.getOccasion() == TripType.PRIVATE.ordinal()) {
      privateRadioButton.setChecked(true);
    } else if (trip.getOccasion() == TripType.BUSINESS.ordinal()) {
      businessRadioButton.setChecked(true);
    } else {
      workRadioButton.setChecked(true);
    }
  }

  void onWorkRadioButtonClick(View radioButton) {
    onRadioButton(radioButton);
  }

  void onBusinessRadioButtonClick(View radioButton) {
    onRadioButton(radioButton);
  }

  void onPrivateRadioButtonClick(View radioButton) {
    onRadioButton(radioButton);
  }

  /**
   * Uses the view id to choose the TripType and acts only when the button ended up checked;
   * re-tapping the already checked button still marks the trip modified.
   */
  void onRadioButton(View radioButton) {
    boolean checked = ((RadioButton) radioButton).isChecked();

    switch (radioButton.getId()) {
      case R.id.work_radio_button:
        if (checked) {
          isModified = true;
          trip.setOccasion(TripType.WAY_TO_WORK.ordinal());
        }
        break;
      case R.id.business_radio_button:
        if (checked) {
          isModified = true;
          trip.setOccasion(TripType.BUSINESS.ordinal());
        }
        break;
      case R.id.private_radio_button:
        if (checked) {
          isModified = true;
          trip.setOccasion(TripType.PRIVATE.ordinal());
        }
        break;
    }
  }

  /**
   * Asks for confirmation first, and only a true answer starts the delete. The screen closes with
   * RESULT_OK only when the provider emits a value above zero; errors are only logged.
   */
  void deleteTrip() {
    alertSubscription = BooleanDialog.getInstance(this, R.string.triplog_delete_trip_title, R.string.triplog_delete_trip_message,
        R.string.dialog_delete, R.string.dialog_cancel).showDialog(getSupportFragmentManager())
        .subscribe(new Observer<Boolean>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            Timber.i(e, "dialog trip delete from triplog");
          }

          @Override
          public void onNext(Boolean dialogAnswer) {
            Timber.d(String.valueOf(dialogAnswer));
            if (dialogAnswer) {
              tripSubscription = tripDataProvider.deleteTrip(trip).subscribe(new Observer<Long>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                  Timber.i(e, "trip delete from triplog");
                }

                @Override
                public void onNext(Long aLong) {
                  if (aLong > 0) {
                    setResult(RESULT_OK);
                    finish();
                  }
                }
              });
            }
          }
        });
  }

  /**
   * A modified trip is saved, with RESULT_OK set beforehand, and the activity finishes when the
   * update emits. An unmodified trip returns RESULT_CANCELED and uses the default back handling.
   */
  @Override
  public void onBackPressed() {
    if (isModified) {
      setResult(RESULT_OK);
      tripSubscription = tripDataProvider.updateTrip(trip).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
          Timber.i(e, "trip save problem");
        }

        @Override
        public void onNext(Long aLong) {
          finish();
        }
      });
    } else {
      setResult(RESULT_CANCELED);
      super.onBackPressed();
    }
  }

  /**
   * Waits for a non-null garage vehicle from the provider, then asks for that vehicle's last trip.
   */
  protected void checkIfTripIsTheLatest(GarageVehicleProvider garageVehicleProvider) {
    garageVehicleProvider.getGarageVehicle()
        .filter(new Func1<GarageVehicle, Boolean>() {
          @Override
          public Boolean call(GarageVehicle garageVehicle) {
            return garageVehicle != null;
          }
        }).subscribe(new SubjectObserver<GarageVehicle>("TripDetailsActivity, problem getting Garage Vehicle") {
      @Override
      public void onNext(GarageVehicle garageVehicle) {
        getLatestTrip(garageVehicle);
      }
    });

  }

  final void getLatestTrip(GarageVehicle garageVehicle) {
    tripDataProvider.getLastTripForVehicle(garageVehicle).subscribe(new SubjectObserver<Trip>("TripDetailsActivity, problem getting latestTrip") {
      @Override
      public void onNext(Trip latesttrip) {
        if (latesttrip == null) {
          return;
        }
        // Trips are matched by end timestamp in milliseconds, so a different trip ending in the
        // same millisecond also counts as the latest; a null last trip leaves the flag unchanged.
        if (trip.getEndAddress().getTimestamp().getMiliseconds() == latesttrip.getEndAddress().getTimestamp().getMiliseconds()) {
          isLatestTrip = true;
        } else {
          isLatestTrip = false;
        }
      }
    });

  }

}
