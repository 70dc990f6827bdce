/*
 * Shows a vehicle's last trip on a dashboard card and lets the user correct the trip's end mileage
 * in place. bindItem fills the labels from the LastTripItem's Trip, starts updateMinMilage to load
 * a lower mileage bound, and shows the edit icon once mileage support is reported. The edit icon
 * toggles the edit text and OK icon. While the edit text has focus, a mileage frame command is
 * sent on the item's event stream. editOkClick checks the entry against minMileage and the current
 * end mileage, then saves the trip through TripDataProvider and rolls it back on error. trip,
 * tripItem and minMileage are set from bindItem, and the click and focus handlers depend on that
 * having happened first.
 */
package de.velleren.connected.dashboard.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.dongle.availablerequest.AvailableResponses;
import de.velleren.common.library.dongle.availablerequest.AvailableStatus;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.mileage.MileageFrame;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.tools.rx.SubjectObserver;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.CheckDashboardItems;
import de.velleren.connected.dashboard.commands.DashboardShowMileageCommand;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.triplog.TripDetailsActivity;
import de.velleren.connected.utils.DateTools;
import de.velleren.connected.utils.GoogleAccountUtil;
import de.velleren.connected.utils.SimpleTextWatcher;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.TransitionAnimation;

import java.util.Calendar;
import java.util.Date;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class LastTripViewHolder extends BaseDashboardViewHolder {

    /**
     * The package-private view fields are assigned by the view injector during ButterKnife.inject.
     */
    TextView lastTripDate;

    TextView lastTripMileage;

    TextView lastTripDuration;

    TextView lastTripDistance;

    ImageView lastTripMileageOk;

    EditText lastTripMileageEditText;

    ImageView dashboardLastTripMileageEdit;

    /**
     * Set in bindItem. Its vehicle id is sent to the details screen and used when ignoring the
     * trip.
     */
    private GarageVehicle garageVehicle;
    private final TripDataProvider mTripDataProvider;
    private final MileageProvider mMileageProvider;

    Trip trip;
    LastTripItem tripItem;
    /**
     * Holds the mileage-support subscription, which is replaced on every bind.
     */
    Subscription subscription;
    /**
     * Lower bound for a corrected end mileage, in meters. It is the end mileage of the trip that
     * getTripBeforeFirstTripFromDay returns, or 0 when that trip is null.
     */
    double minMileage = 0;

    public LastTripViewHolder(View itemView, final TripDataProvider tripDataProvider, MileageProvider mileageProvider) {
        super(itemView);
        mTripDataProvider = tripDataProvider;
        mMileageProvider = mileageProvider;
        // Injection must come before the watcher is added, because lastTripMileageEditText is null
        // until then.
        ButterKnife.inject(this, itemView);
        // Limit the input to 8 characters and strip a leading zero
        lastTripMileageEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable input) {
                // Caps the entry at 8 characters and drops a leading zero. For example, typing a
                // ninth digit into "12345678" removes the last character again, and "05" becomes
                // "5", while a lone "0" stays.
                if (!input.toString().equals("")) {
                    if (input.length() > 8) {
                        lastTripMileageEditText.setText(input.delete(input.length() - 1, input.length()));
                        // setText resets the cursor, so it is moved back to the end to keep typing
                        // natural.
                        Selection.setSelection(lastTripMileageEditText.getText(), lastTripMileageEditText.getText().length());
                    } else if (input.length() > 1 && input.toString().startsWith("0")) {
                        lastTripMileageEditText.setText(input.delete(0, 1));
                        Selection.setSelection(lastTripMileageEditText.getText(), lastTripMileageEditText.getText().length());
                    }
                }
            }
        });
    }


    /**
     * Compares the entry, parsed and multiplied by 1000, against a meter range. Empty input, or a
     * value above the trip's end mileage plus 0.49 m, resets the text to the end mileage in km and
     * shows an error. For example, with an end mileage of 12,345,000 m and an entry parsed as
     * 12346, 12,346,000 is greater than 12,345,000.49, so the text becomes "12345".
     */
    void editOkClick(final View view) {
        if (TextUtils.isEmpty(lastTripMileageEditText.getText().toString()) || StringTools.getDoubleCheck(lastTripMileageEditText.getText().toString(), Unit.DISTANCE) * 1000 > trip.getEndAddress().getMileage(Odometer.Unit.METER) + 0.49) {
            lastTripMileageEditText.setText(Long.toString(Math.round(trip.getEndAddress().getMileage(Odometer.Unit.METER) / 1000)));
            Toast.makeText(view.getContext(), String.format(view.getContext().getString(R.string.last_trip_mileage_lower_error), StringTools.buildWithUnit(trip.getEndAddress().getMileage(Odometer.Unit.KILOMETER), Unit.DISTANCE_SHORT)), Toast.LENGTH_SHORT).show();
        } else if (StringTools.getDoubleCheck(lastTripMileageEditText.getText().toString(), Unit.DISTANCE) * 1000 < minMileage - 0.49) {
            lastTripMileageEditText.setText(Long.toString(Math.round(minMileage / 1000)));
            Toast.makeText(view.getContext(), String.format(view.getContext().getString(R.string.last_trip_mileage_greater_error), StringTools.buildWithUnit(Math.round(minMileage / 1000), Unit.DISTANCE_SHORT, Format.ROUND)), Toast.LENGTH_SHORT).show();
        } else {

            // The old values are kept so that onError can restore the in-memory trip if the save
            // fails.
            final double previousStartMileage = trip.getStartAddress().getMileage(Odometer.Unit.METER);
            final double previousEndMileage = trip.getEndAddress().getMileage(Odometer.Unit.METER);
            // If the new end mileage is at or below the start mileage, the start is lowered to the
            // same value so the trip never starts above where it ends. For example, with a start
            // of 12,340,000 m and an entry of 12339, both become 12,339,000.
            if (trip.getStartAddress().getMileage(Odometer.Unit.METER) >= StringTools.getDoubleCheck(lastTripMileageEditText.getText().toString(), Unit.DISTANCE) * 1000) {
                trip.getStartAddress().setMileage(StringTools.getDoubleCheck(lastTripMileageEditText.getText().toString(), Unit.DISTANCE) * 1000, Odometer.Unit.METER);
            }
            trip.getEndAddress().setMileage(StringTools.getDoubleCheck(lastTripMileageEditText.getText().toString(), Unit.DISTANCE) * 1000, Odometer.Unit.METER);
            // Callbacks are moved to the main thread because onNext and onError touch views and
            // show toasts.
            mTripDataProvider.updateTrip(trip)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onCompleted() { }

                        @Override
                        public void onError(Throwable e) {
                            // Only the trip object is rolled back; the edit text keeps the value
                            // the user entered.
                            trip.getStartAddress().setMileage(previousStartMileage, Odometer.Unit.METER);
                            trip.getEndAddress().setMileage(previousEndMileage, Odometer.Unit.METER);
                            Toast.makeText(view.getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // On success the editor closes, its text is rebuilt as whole km from
                            // the stored end mileage, and the mileage and distance labels are
                            // refreshed from the updated trip.
                            lastTripMileageEditText.clearFocus();
                            lastTripMileageEditText.setVisibility(View.GONE);
                            lastTripMileageOk.setVisibility(View.GONE);
                            lastTripMileageEditText.setText(Long.toString(Math.round(StringTools.getDouble(StringTools.buildCheck(trip.getEndAddress().getMileage(Odometer.Unit.KILOMETER), Unit.DISTANCE)))));
                            lastTripMileageEditText.setSelection(lastTripMileageEditText.length());
                            final Context context = view.getContext();
                            CheckDashboardItems.setLastTripMileageText(lastTripMileage, context, trip.getEndAddress().getMileage(Odometer.Unit.METER) / 1000);
                            CheckDashboardItems.setLastTripDistanceText(lastTripDistance, context, trip.getDistanceKm());
                        }
            });
        }
    }

    /**
     * Toggles the inline editor. clearFocus runs while the edit text is still visible, so
     * onFocusChangeEditText handles the focus loss and hides the mileage panel and keyboard.
     */
    void editMileageClick() {
        if (lastTripMileageEditText.getVisibility() == View.VISIBLE) {
            lastTripMileageEditText.clearFocus();
            lastTripMileageEditText.setVisibility(View.GONE);
            lastTripMileageOk.setVisibility(View.GONE);
        } else {
            lastTripMileageEditText.setVisibility(View.VISIBLE);
            lastTripMileageOk.setVisibility(View.VISIBLE);
            // Focus and keyboard are requested in a posted runnable, so they happen after the edit
            // text has become visible. Gaining focus triggers onFocusChangeEditText.
            lastTripMileageEditText.post(new Runnable() {
                @Override
                public void run() {
                    lastTripMileageEditText.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) lastTripMileageEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(lastTripMileageEditText, 0);
                }
            });
        }
    }

    /**
     * On gaining focus, asks MileageProvider for the mileage frame of the trip's start day. Only
     * the first emission is used; its max is replaced by the trip's end mileage and its min by
     * minMileage, then it is sent to the dashboard as a show command.
     */
    void onFocusChangeEditText(final View view, boolean hasFocus) {
        if (hasFocus) {
            mMileageProvider.getMileageAvailableForOneDay(trip.getVehicleId(), trip.getStartAddress().getTimestamp().getMiliseconds())
                    .first()
                    .map(new Func1<MileageFrame, MileageFrame>() {
                                @Override
                                public MileageFrame call(MileageFrame frame) {
                                    frame.setMax(trip.getEndAddress().getMileage(Odometer.Unit.METER));
                                    frame.setMin(minMileage);
                                    return frame;
                                }
                            }
                    )
                    .subscribe(new SubjectObserver<MileageFrame>("TriplogAddMissingTripNoCarDataActivity mileage") {
                        @Override
                        public void onNext(MileageFrame mileageFrame) {
                            tripItem.getEventStream().onNext(new DashboardShowMileageCommand(true, mileageFrame));
                        }
                    });
            // Reduces the text to a rounded whole number for editing and puts the cursor at the
            // end.
            lastTripMileageEditText.setText(Long.toString(Math.round(StringTools.getDouble(lastTripMileageEditText.getText().toString()))));
            lastTripMileageEditText.setSelection(lastTripMileageEditText.getText().length());
        } else {
            // Focus loss is only handled while the view is visible. On that path the mileage panel
            // is hidden, the text is re-formatted with Format.ROUND, and the keyboard is closed.
            if (view.getVisibility() == View.VISIBLE) {
                tripItem.getEventStream().onNext(new DashboardShowMileageCommand(false, null));
                lastTripMileageEditText.setText(StringTools.build(StringTools.parseUnformatted(lastTripMileageEditText.getText().toString()), Format.ROUND));
                InputMethodManager imm = (InputMethodManager) itemView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Items that are not valid are skipped and leave the previous content in place. A valid item
     * must be a LastTripItem because of the cast.
     */
    @Override
    public void bindItem(DashboardItem item) {
        if (item.isValid()) {
            final Context context = lastTripDate.getContext();
            tripItem = (LastTripItem) item;
            this.trip = tripItem.getTrip();
            // Starts the lower-bound lookup. minMileage keeps its previous value until the result
            // arrives.
            updateMinMilage();
            this.garageVehicle = tripItem.getGarageVehicle();
            final Date date = new Date(trip.getEndAddress().getTimestamp().getMiliseconds());
            // Shows the trip's end time as long date and short time, separated by " | ".
            lastTripDate.setText(String.format("%s | %s", DateTools.LONG_DATE.format(date), DateTools.SHORT_TIME.format(date)));

            // End mileage is converted from meters to km for the label.
            CheckDashboardItems.setLastTripMileageText(lastTripMileage, context, trip.getEndAddress().getMileage(Odometer.Unit.METER) / 1000);
            CheckDashboardItems.setLastTripDurationText(lastTripDuration, context, trip.getTripTime());
            CheckDashboardItems.setLastTripDistanceText(lastTripDistance, context, trip.getDistanceKm());
            lastTripMileageEditText.setText(Long.toString(Math.round(StringTools.getDouble(StringTools.buildCheck(trip.getEndAddress().getMileage(Odometer.Unit.KILOMETER), Unit.DISTANCE)))));
            lastTripMileageEditText.setSelection(lastTripMileageEditText.length());
            // The previous subscription is dropped so a re-bound holder does not keep listening on
            // behalf of an old item.
            if (subscription != null) {
                subscription.unsubscribe();
            }
            subscription = AvailableResponses.getInstance().isMileageSupported()
                    .subscribe(new Action1<AvailableStatus>() {
                        @Override
                        public void call(AvailableStatus availableStatus) {
                            // The edit icon is shown on any emission; the AvailableStatus value
                            // itself is not inspected.
                            dashboardLastTripMileageEdit.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Opens trip details only when the device has a Google account, and otherwise shows a dialog.
     * The item view's context is cast to Activity, so this holder must live inside an Activity.
     * The trip UUID and vehicle id are passed as extras, with request code 0.
     */
    void detailsButtonClick() {
        if (GoogleAccountUtil.deviceHasGoogleAccount(itemView.getContext())) {
            final ActivityOptionsCompat options = TransitionAnimation.getLeftToRightSlide((Activity) itemView.getContext());
            final Intent intent = new Intent(itemView.getContext(), TripDetailsActivity.class);
            intent.putExtra("key_trip_uuid", trip.getUserTripUUID());
            intent.putExtra("key_car_id", garageVehicle.getVehicleId());
            ActivityCompat.startActivityForResult((Activity) itemView.getContext(), intent, 0, options.toBundle());
        } else {
            GoogleAccountUtil.showMissingGoogleAccountDialog(itemView.getContext());
        }
    }

    /**
     * Adds the trip to the ignored list and removes the card. On an exception the card is still
     * marked invalid and refreshed, and the error is only logged at info level.
     */
    void setLastTripCloseClick(View view) {
        try {
            mTripDataProvider.addTripToIgnoredList(view.getContext(), garageVehicle.getVehicleId(), trip);
            tripItem.setValid(false);
            tripItem.notifyItemChanged();
        } catch (Exception e) {
            Timber.i(e, "LastTripViewHolder while close last trip");
            tripItem.setValid(false);
            tripItem.notifyItemChanged();
        }
    }

    /**
     * Finds the calendar day of the trip start in the default time zone and asks for the trip
     * before that day's first trip. Calendar.MONTH is zero-based and is passed unchanged. Errors
     * are only logged, so minMileage keeps whatever value it had before.
     */
    private void updateMinMilage() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(trip.getStartAddress().getTimestamp().getMiliseconds());
        mTripDataProvider.getTripBeforeFirstTripFromDay(trip.getVehicleId(), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
                .subscribe(new Observer<Trip>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        Timber.d("Error while getting trip before first trip from provided day for current vehicle. " + error.getMessage());
                    }

                    @Override
                    public void onNext(Trip previousTrip) {
                        if (previousTrip != null) {
                            minMileage = previousTrip.getEndAddress().getMileage(Odometer.Unit.METER);
                        } else {
                            minMileage = 0;
                        }
                    }
                });
    }

    /**
     * Closes an open editor when the card leaves the screen. Because the edit text is hidden
     * first, any focus loss it causes fails the visibility check in onFocusChangeEditText. The
     * hide command and keyboard dismissal are therefore sent here directly.
     */
    public void onViewDetached() {
        if (lastTripMileageEditText.getVisibility() == View.VISIBLE) {
            lastTripMileageEditText.setVisibility(View.GONE);
            lastTripMileageOk.setVisibility(View.GONE);
            tripItem.getEventStream().onNext(new DashboardShowMileageCommand(false, null));
            final InputMethodManager imm = (InputMethodManager) lastTripMileageEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(lastTripMileageEditText.getWindowToken(), 0);
        }
    }
}
