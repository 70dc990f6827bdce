/*
 * Lets the user change a trip's start and end destination texts and, when permitted, its start and
 * end mileage, then hands the edits back through the activity result. onCreate fills the fields
 * from Intent extras. When mileage editing is requested and allowed, it shows the mileage inputs
 * and subscribes once for the trip's MileageFrame, which it stores in mileage and shows as the
 * permitted range. toolbarOkClick checks each visible mileage input against that frame and
 * finishes with RESULT_OK only if every check passes. The back arrow finishes with
 * RESULT_CANCELED.
 */
package de.velleren.connected.triplog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.model.mileage.MileageFrame;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.tools.rx.SubjectObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.TransitionAnimation;

import javax.inject.Inject;

import rx.Subscription;

@HideKeyboardInterface
public class TripDestinationActivity extends BaseActivity {

    /**
     * These view fields are assigned by the view injector before onCreate uses them and are set
     * back to null by its reset.
     */
    EditText changeStartDestinationView;
    EditText changeStartMileageView;
    TextView currentStartAddressView;
    TextView currentStartMileageView;
    TextView changeStartMileageError;

    EditText changeEndDestinationView;
    EditText changeEndMileageView;
    TextView currentEndAddressView;
    TextView currentEndMileageView;
    TextView changeEndMileageError;

    FrameLayout mileageLayout;
    TextView mileageTextView;

    @Inject
    TripDataProvider tripDataProvider;
    @Inject
    MileageProvider mMileageProvider;

    /**
     * Permitted range for this trip. It is set only by the subscription callback in onCreate and
     * read by toolbarOkClick whenever the mileage inputs are visible.
     */
    MileageFrame mileage;
    private Trip trip;
    private Subscription subscription = null;
    /**
     * Read from the "is_latest_trip" extra. When true, toolbarOkClick also refuses any mileage
     * above the previous end mileage.
     */
    private boolean isLatestTrip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triplog_change_destination);
        setTitle(R.string.title_activity_trip_edit);
        isLatestTrip = getIntent().getBooleanExtra("is_latest_trip", false);
        trip = getIntent().getParcelableExtra("key_trip");
        // Both the caller's flag and the static CheckTriplogDetails check must agree. Otherwise
        // all four mileage views are GONE, which makes toolbarOkClick skip mileage validation
        // entirely.
        if (getIntent().getBooleanExtra("should_edit_mileage", false) && CheckTriplogDetails.shouldAllowEdittingMileage()) {
            currentStartMileageView.setVisibility(View.VISIBLE);
            changeStartMileageView.setVisibility(View.VISIBLE);
            currentEndMileageView.setVisibility(View.VISIBLE);
            changeEndMileageView.setVisibility(View.VISIBLE);
            // first() takes only the first emitted frame, so the stored range and its hint text
            // are set once and not replaced by later emissions.
            mMileageProvider.getMileageFrameForOneTrip(trip).first().subscribe(new SubjectObserver<MileageFrame>("TriplogAddMissingTripNoCarDataActivity mileage") {

                @Override
                public void onNext(MileageFrame mileageFrame) {
                    mileage = mileageFrame;
                    setAvailableMileage(mileage);
                }
            });

        } else {
            currentStartMileageView.setVisibility(View.GONE);
            changeStartMileageView.setVisibility(View.GONE);
            currentEndMileageView.setVisibility(View.GONE);
            changeEndMileageView.setVisibility(View.GONE);
        }
        currentStartAddressView.setText(getIntent().getStringExtra("key_address"));
        changeStartDestinationView.setText(getIntent().getStringExtra("text_content_key"));
        // -1 is the default used to detect an absent extra. A present value is divided by 1000 and
        // rounded for display; for example, 123456.0 becomes 123.456, which is shown as 123.
        if (getIntent().getDoubleExtra("number_content_key", -1) != -1) {
            changeStartMileageView.setText(Long.toString(Math.round(getIntent().getDoubleExtra("number_content_key", -1) / 1000)));
        }
        currentEndAddressView.setText(getIntent().getStringExtra("key_end_address"));
        changeEndDestinationView.setText(getIntent().getStringExtra("end_text_content_key"));
        if (getIntent().getDoubleExtra("end_number_content_key", -1) != -1) {
            changeEndMileageView.setText(Long.toString(Math.round(getIntent().getDoubleExtra("end_number_content_key", -1) / 1000)));
        }
        // Keeps the soft keyboard open, since every editable field on this screen needs typed
        // input.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void setUpToolbar(Toolbar toolbar) {
        toolbar.setTitle(getTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(4.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_nav_arrow_back);
        // Navigating back returns no data, so the caller keeps its previous values.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void invokeExitTransitionAnimation() {
        TransitionAnimation.invokeFadeInSlideOutTransition(this);
    }

    @Override
    protected int getLabel() {
        return 0;
    }

    void toolbarOkClick() {
        // The two destination texts are always put into the result, even when they are unchanged
        // or empty.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("text_content_key", changeStartDestinationView.getText().toString());
        returnIntent.putExtra("end_text_content_key", changeEndDestinationView.getText().toString());
        // -1 marks a side whose mileage was not edited, so the final start-versus-end check runs
        // only when both sides were validated.
        double newStartDistance = -1;
        double newEndDistance = -1;
        // Unlike in onCreate, a missing extra defaults to 0 here, so an absent old value counts as
        // 0 in the latest-trip checks.
        double oldStartDistance = getIntent().getDoubleExtra("number_content_key", 0) / 1000;
        double oldEndDistance = getIntent().getDoubleExtra("end_number_content_key", 0) / 1000;
        if (changeStartMileageView.getVisibility() == View.VISIBLE) {
            // An empty input shows the empty-input message and stops, so Double.parseDouble never
            // receives an empty string.
            if (changeStartMileageView.getText().toString().length() > 0) { // avoid exception for empty mileage input
                changeStartMileageError.setVisibility(View.GONE);
            } else {
                changeStartMileageError.setText(this.getResources().getString(R.string.change_username_empty_error));
                changeStartMileageError.setVisibility(View.VISIBLE);
                return;
            }
            // The typed value passes through LiveFormatter.checkReverseDistance before it is
            // compared with the frame bounds read in kilometres.
            newStartDistance = LiveFormatter.checkReverseDistance(Double.parseDouble(changeStartMileageView.getText().toString()));
            // For the latest trip, the start may not exceed the rounded old end. For example, with
            // an old end of 150.6 (rounded to 151), typing 152 restores the rounded old start and
            // shows a toast.
            if (isLatestTrip && newStartDistance > Math.round(oldEndDistance)) {
                changeStartMileageView.setText("" + Math.round(oldStartDistance));
                Toast.makeText(TripDestinationActivity.this, R.string.triplog_mileage_too_high, Toast.LENGTH_SHORT).show();
                return;
            }
            // mileage must already be set by the onCreate subscription, because the bounds are
            // read from it on every visible-side check.
            if (newStartDistance < mileage.getMin(Odometer.Unit.KILOMETER)) {
                changeStartMileageError.setText(this.getResources().getString(R.string.triplog_mileage_too_low));
                changeStartMileageError.setVisibility(View.VISIBLE);
                return;
            } else if (newStartDistance > Math.min(9.999999E06, mileage.getMax(Odometer.Unit.KILOMETER))) {
                changeStartMileageError.setText(this.getResources().getString(R.string.triplog_mileage_too_high));
                changeStartMileageError.setVisibility(View.VISIBLE);
                return;
            }
            // Written only after all checks pass, so the result never carries a rejected start
            // value.
            returnIntent.putExtra("number_content_key", newStartDistance);
        }
        if (changeEndMileageView.getVisibility() == View.VISIBLE) {
            if (changeEndMileageView.getText().toString().length() > 0) { // avoid exception for empty mileage input
                changeEndMileageError.setVisibility(View.GONE);
            } else {
                changeEndMileageError.setText(this.getResources().getString(R.string.change_username_empty_error));
                changeEndMileageError.setVisibility(View.VISIBLE);
                return;
            }
            newEndDistance = LiveFormatter.checkReverseDistance(Double.parseDouble(changeEndMileageView.getText().toString()));
            // For the latest trip, the end may not exceed the rounded old end. A higher value is
            // reset to that rounded old end and reported by toast.
            if (isLatestTrip && newEndDistance > Math.round(oldEndDistance)) {
                changeEndMileageView.setText("" + Math.round(oldEndDistance));
                Toast.makeText(TripDestinationActivity.this, R.string.triplog_mileage_too_high, Toast.LENGTH_SHORT).show();
                return;
            }
            if (newEndDistance < mileage.getMin(Odometer.Unit.KILOMETER)) {
                changeEndMileageError.setText(this.getResources().getString(R.string.triplog_mileage_too_low));
                changeEndMileageError.setVisibility(View.VISIBLE);
                return;
            } else if (newEndDistance > Math.min(9.999999E06, mileage.getMax(Odometer.Unit.KILOMETER))) {
                changeEndMileageError.setText(this.getResources().getString(R.string.triplog_mileage_too_high));
                changeEndMileageError.setVisibility(View.VISIBLE);
                return;
            }
            returnIntent.putExtra("end_number_content_key", newEndDistance);
        }
        // Each early return above leaves the screen open. Here, for example, start 120 and end 110
        // only raises a toast. A hidden side keeps -1 and skips this comparison.
        if (newStartDistance != -1 && newEndDistance != -1 && newEndDistance < newStartDistance) {
            Toast.makeText(TripDestinationActivity.this, R.string.triplog_end_mileage_lower_than_start_mileage, Toast.LENGTH_SHORT).show();
        } else {
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Shows the shared range hint only while the start mileage field holds focus.
     */
    void startMileageFocus(boolean hasFocus) {
        if (hasFocus) {
            mileageLayout.setVisibility(View.VISIBLE);
        } else {
            mileageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same behaviour for the end mileage field; both fields toggle the same mileageLayout.
     */
    void endMileageFocus(boolean hasFocus) {
        if (hasFocus) {
            mileageLayout.setVisibility(View.VISIBLE);

        } else {
            mileageLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Chooses the hint text from the range in metres. If the minimum is below 1, only the maximum
     * is shown. If instead the maximum is above 1, the floored minimum and rounded maximum are
     * both shown. Otherwise only the minimum is shown. For example, min 0 m with max 50000 m takes
     * the first branch.
     */
    final void setAvailableMileage(MileageFrame range) {
        if (range.getMin(Odometer.Unit.METER) < 1.0) {
            mileageTextView.setText(String.format(getString(R.string.mileage_input_lower),
                    StringTools.buildCheck(range.getMax(Odometer.Unit.KILOMETER),
                            Unit.DISTANCE, Format.ROUND)));
        } else if (range.getMax(Odometer.Unit.METER) > 1) {
            mileageTextView.setText(String.format(getString(R.string.refuel_mileage_input_between),
                    StringTools.buildCheck(range.getMin(Odometer.Unit.KILOMETER),
                            Unit.DISTANCE, Format.FLOOR),
                    StringTools.buildCheck(range.getMax(Odometer.Unit.KILOMETER),
                            Unit.DISTANCE, Format.ROUND)));
        } else {
            mileageTextView.setText(String.format(getString(R.string.mileage_input_greater),
                    StringTools.buildCheck(range.getMin(Odometer.Unit.KILOMETER),
                            Unit.DISTANCE, Format.ROUND)));
        }
    }
}
