/*
 * Asks the user for a vehicle's current odometer reading and turns it into a missing trip.
 * onCreate loads the MileageFrame for today. The reading must be strictly greater than the frame's
 * bigger mileage before saving is enabled or carried out. After a confirm dialog, the last trip
 * gives the start time, and TriplogAddMissingTripActivity is opened with start and end timestamps
 * and mileages. Its result is passed back when this screen closes. The fields mileage,
 * currentMileage and vehicleId are shared across the text, focus and save callbacks.
 */
package de.velleren.connected.triplog.missing_trips;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.model.mileage.MileageFrame;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.tools.rx.SubjectObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.TransitionAnimation;
import de.velleren.connected.utils.dialog.ConfirmDialog;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscription;

import timber.log.Timber;

@HideKeyboardInterface
public class TriplogAddMissingTripNoCarDataActivity extends BaseActivity {
    EditText changeMileage;

    /**
     * Uses the same unit as getBiggerMileage. It is multiplied by 1000 when passed on as
     * endMileage, against startMileage in meters.
     */
    double currentMileage;

    FrameLayout mileageLayout;

    TextView mileageTextView;

    @Inject
    MileageProvider mileageProvider;

    @Inject
    TripDataProvider tripDataProvider;

    ToolbarExtraView toolbarRightIcon;

    /**
     * Null until the first onPause, and the first onResume also sets it. So onResume refreshes the
     * displayed mileage only once.
     */
    private Locale lastLocale;
    Subscription subscription;
    /**
     * Set from the MileageFrame emitted in onCreate. Several callbacks read its bigger mileage as
     * the lower bound for a new reading.
     */
    MileageFrame mileage;
    /**
     * Read from the "key_vehicle_id" extra and passed unchanged to the providers and the next
     * screen.
     */
    String vehicleId = null;

    protected int getLabel() {
        return R.string.title_activity_triplog_add_missing_trip_no_car_data;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.vehicleId = getIntent().getStringExtra("key_vehicle_id");
        setContentView(R.layout.activity_triplog_add_missing_trip_no_car_data);
        // Stays canceled unless the follow-up screen returns a result other than canceled.
        setResult(RESULT_CANCELED);
        // Start of the current day
        Calendar calendar = Calendar.getInstance();
        // Truncates now to local midnight, e.g. 14:35:12.250 becomes 00:00:00.000 on the same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // first() keeps only the first frame, so later emissions cannot overwrite what the user
        // has typed.
        this.mileageProvider.getMileageAvailableForOneDay(this.vehicleId, calendar.getTimeInMillis()).first().subscribe(new SubjectObserver<MileageFrame>("TriplogAddMissingTripNoCarDataActivity mileage") {
            public void onNext(MileageFrame availableMilage) {
                TriplogAddMissingTripNoCarDataActivity.this.mileage = availableMilage;
                setAvailableMileage();
                TriplogAddMissingTripNoCarDataActivity.this.changeMileage.clearFocus();
                TriplogAddMissingTripNoCarDataActivity.this.changeMileage.setSelected(false);
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any non-canceled result becomes RESULT_OK, and this screen closes either way.
        if (resultCode != RESULT_CANCELED) {
            setResult(RESULT_OK);
        }
        onBackPressed();
    }

    /**
     * Enables save only when the parsed value exceeds the bigger mileage. Text that contains the
     * unit is parsed with getDouble. Plain text is parsed unformatted, and an input with a leading
     * zero such as "07" loses the zero instead. Calling setText in either correcting branch fires
     * this watcher again on the new text. For example, with a bigger mileage of 1200, "1201"
     * enables save and "1200" disables it.
     */
    void onTextChanged(CharSequence s) {
        if (s.length() > 0) {
            double value;
            if (this.changeMileage.getText().toString().contains(Unit.DISTANCE.toString())) {
                value = StringTools.getDouble(s.toString());
            } else if (this.changeMileage.getText().length() <= 1 || !this.changeMileage.getText().toString().startsWith("0") || this.changeMileage.getText().toString().startsWith("0.")) {
                value = StringTools.parseUnformatted(s.toString());
                // Caps input at seven digits: typing "12345678" rounds above 9999999, so the last
                // character is dropped, leaving "1234567".
                if (Math.round(value) > 9999999) {
                    this.changeMileage.setText(s.toString().substring(0, s.length() - 1));
                    // Moves the cursor back to the end, which setText would otherwise reset.
                    Selection.setSelection(this.changeMileage.getText(), this.changeMileage.getText().length());
                    return;
                }
            } else {
                // "07" becomes "7". "0." and a lone "0" took the previous branch instead.
                this.changeMileage.setText(this.changeMileage.getText().delete(0, 1));
                Selection.setSelection(this.changeMileage.getText(), this.changeMileage.getText().length());
                return;
            }
            if (value > this.mileage.getBiggerMileage()) {
                this.toolbarRightIcon.enable();
            } else {
                this.toolbarRightIcon.disable();
            }
        } else {
            this.toolbarRightIcon.disable();
        }
    }

    /**
     * On focus gain, the helper layout is shown and the unit text is stripped, giving a plain
     * number to edit. On focus loss, the typed number is stored in currentMileage and shown again
     * with the unit. The value that onSaveClick reads is updated only here and in
     * setAvailableMileage.
     */
    void focusChangeMileage(View view, boolean hasFocus) {
        if (hasFocus) {
            this.mileageLayout.setVisibility(View.VISIBLE);
            String buffValue = Double.toString(StringTools.getDouble(this.changeMileage.getText().toString()));
            this.changeMileage.setSelected(false);
            this.mileageLayout.setVisibility(View.VISIBLE);
            try {
                this.currentMileage = Double.parseDouble(buffValue);
            } catch (Exception e) {
                this.currentMileage = 0.0D;
            }

            // Values below 0.001, including a failed parse, clear the field so the user starts
            // typing from empty.
            if (this.currentMileage < 0.001D) {
                this.changeMileage.setText("");
            } else if (this.currentMileage == (double) ((long) this.currentMileage)) {
                // Drops the trailing ".0" of a whole number, e.g. 1234.0 becomes "1234.0" and then
                // "1234".
                this.changeMileage.setText(buffValue.substring(0, buffValue.length() - 2));
            } else {
                this.changeMileage.setText(buffValue);
            }
        } else {
            // Empty text and a lone "." hold no number and count as 0.
            if (!this.changeMileage.getText().toString().equals("") && !this.changeMileage.getText().toString().equals(".")) {
                this.currentMileage = StringTools.parseUnformatted(this.changeMileage.getText().toString());
            } else {
                this.currentMileage = 0.0D;
            }

            this.changeMileage.setText(StringTools.buildWithUnit(this.currentMileage, Unit.DISTANCE));
            this.mileageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing on empty text. Otherwise it shows a confirm dialog with currentMileage and
     * keeps the subscription in a field.
     */
    void onSaveClick(View view) {
        if (!this.changeMileage.getText().toString().equals("")) {
            this.subscription = ConfirmDialog.getInstance(this.getString(R.string.add_new_trip_mileage_title), String.format(this.getString(R.string.add_new_trip_mileage_message), this.currentMileage), this.getString(R.string.dialog_confirm_mileage), this.getString(R.string.dialog_cancel)).showDialog(this.getSupportFragmentManager()).subscribe(new Observer<Void>() {
                public void onCompleted() {
                    // The bound is checked again here, because the save button state came from the
                    // text while this uses currentMileage. Only a strictly greater value adds a
                    // trip.
                    if (!(currentMileage <= TriplogAddMissingTripNoCarDataActivity.this.mileage.getBiggerMileage())) {
                        TriplogAddMissingTripNoCarDataActivity.this.addMissingTrip();
                    }
                }

                public void onError(Throwable e) {
                    Timber.e("TriplogAddMissingTripNoCarDataActivity save problem");
                }

                public void onNext(Void aVoid) {
                }
            });
        }
    }

    /**
     * The new trip runs from the end of the last trip to now. startMileage is the frame's bigger
     * mileage in meters, and endMileage is the reading times 1000 passed through
     * checkReverseDistance, e.g. 1250.5 gives 1250500.0 before that call. The result arrives in
     * onActivityResult under request code 0.
     */
    final void addMissingTrip() {
        this.tripDataProvider.getLastTrip(this.vehicleId).subscribe(new Observer<Trip>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                Timber.i(e, "Error while getting last trip ");
            }

            public void onNext(Trip lastTrip) {
                // Falls back to now when there is no last trip or neither of its addresses carries
                // a timestamp. The end address is preferred over the start address.
                long startTimestamp = System.currentTimeMillis();
                if (lastTrip != null) {
                    if (lastTrip.getEndAddress() != null && lastTrip.getEndAddress().getTimestamp() != null) {
                        startTimestamp = lastTrip.getEndAddress().getTimestamp().getMiliseconds();
                    } else if (lastTrip.getStartAddress() != null && lastTrip.getStartAddress().getTimestamp() != null) {
                        startTimestamp = lastTrip.getStartAddress().getTimestamp().getMiliseconds();
                    }
                }

                ActivityOptionsCompat bottomToTopSlide = TransitionAnimation.getBottomToTopSlideWithFade(TriplogAddMissingTripNoCarDataActivity.this);
                Intent intent = new Intent(TriplogAddMissingTripNoCarDataActivity.this, TriplogAddMissingTripActivity.class);
                intent.putExtra("startTimestamp", startTimestamp);
                intent.putExtra("endTimestamp", System.currentTimeMillis());
                intent.putExtra("startMileage", TriplogAddMissingTripNoCarDataActivity.this.mileage.getBiggerMileageMeters());
                intent.putExtra("endMileage", LiveFormatter.checkReverseDistance(TriplogAddMissingTripNoCarDataActivity.this.currentMileage * 1E3D));
                intent.putExtra("key_vehicle_id", TriplogAddMissingTripNoCarDataActivity.this.vehicleId);
                ActivityCompat.startActivityForResult(TriplogAddMissingTripNoCarDataActivity.this, intent, 0, bottomToTopSlide.toBundle());
            }
        });
    }

    /**
     * Shows the lower bound in the hint and pre-fills the field with it. Since that value only
     * equals the bound, save stays disabled until a larger reading is entered.
     */
    final void setAvailableMileage() {
        this.mileageTextView.setText(String.format(this.getString(R.string.mileage_input_greater), StringTools.buildCheck(this.mileage.getBiggerMileage(), Unit.DISTANCE)));
        this.currentMileage = this.mileage.getBiggerMileage();
        this.changeMileage.setText(StringTools.buildCheckWithUnit(this.currentMileage, Unit.DISTANCE));
        this.changeMileage.clearFocus();
    }

    protected void onPause() {
        super.onPause();
        this.lastLocale = Locale.getDefault();
    }

    protected void onResume() {
        super.onResume();
        if (this.lastLocale == null) {
            this.setAvailableMileage();
            this.lastLocale = Locale.getDefault();
        }
    }
}
