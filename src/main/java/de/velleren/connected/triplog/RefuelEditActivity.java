/*
 * Shows a form for creating or editing one refueling record, covering odometer reading, fuel
 * amount, cost per unit, total cost, date and an optional note. onCreate takes the record from the
 * intent or builds a manual one dated at today's midnight. Text watchers and focus handlers then
 * parse the fields into that shared Refueling, passing amount, cost-per-liter and cost changes to
 * CheckRefuelEditViews. Each change reruns checkSavePossibility, which toggles the toolbar save
 * icon. The mileage frame loaded for the record's day supplies the hint text and the range check
 * in save. Most Rx subscriptions go into one CompositeSubscription that onDestroy releases.
 */
package de.velleren.connected.triplog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import de.velleren.common.library.CostProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.mileage.MileageFrame;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.trip.Refueling;
import de.velleren.common.library.tools.rx.SubjectObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.utils.DateTools;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.SimpleTextWatcher;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.TransitionAnimation;
import de.velleren.connected.utils.dialog.BooleanDialog;
import de.velleren.connected.utils.dialog.calendar.CalendarDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

@HideKeyboardInterface
public class RefuelEditActivity extends BaseActivity {

    /**
     * These providers must be injected before onCreate runs, because onCreate subscribes to
     * garageVehicleProvider and mileageProvider straight away.
     */
    @Inject
    MileageProvider mileageProvider;
    @Inject
    GarageVehicleProvider garageVehicleProvider;
    @Inject
    CostProvider costProvider;
    @Inject
    TripDataProvider tripDataProvider;
    @Inject
    RefuelDataProvider refuelDataProvider;

    /**
     * These view fields are assigned by the generated view injector and set back to null by its
     * reset.
     */
    EditText mDateEdit;
    EditText mMileageEdit;
    EditText mAmountEdit;
    EditText mCostPerLiterEdit;
    TextView dateTitle;
    TextView costTitle;
    TextView textRequired;
    EditText mCostEdit;
    FrameLayout mileageLayout;
    TextView mileageTextView;
    TextView addNoteView;
    ImageView noteEditView;
    ToolbarExtraView toolbarRightIcon;
    /**
     * This is the one record that every watcher, focus handler and dialog callback writes to. save
     * persists it, and it is returned in the result intent under "refueling".
     */
    Refueling refueling;
    /**
     * The vehicle id comes from the "key_vehicle_id" extra and is used only for the per-day
     * mileage lookups. A new record takes its own vehicle id from the garage vehicle instead.
     */
    String vehicleId;
    /**
     * This frame is null until the first mileage lookup delivers a value. setAvailableMileage and
     * save read it to build the range hint and to check the entered odometer value.
     */
    MileageFrame mileage;
    /**
     * This helper is built in onCreate after refueling is settled and before any watcher or focus
     * handler that calls it is attached.
     */
    CheckRefuelEditViews checkRefuelEditViewsViews;
    /**
     * A value of -1 means no date has been picked yet. The calendar dialogs start from this value
     * only when it is positive and otherwise start from the current time.
     */
    Long selectedDateTimestamp = -1l;
    /**
     * This stays null until the first onPause or the first onResume sets it, so the refill in
     * onResume runs exactly once.
     */
    private Locale lastLocale = null;
    /**
     * Shared by startCalendar and dateFocus. It stores the picked time, shows it, stamps the
     * record and reloads that day's mileage frame, so the range hint and save's check follow the
     * new date.
     */
    private final Action1<Long> calendarResultAction = new Action1<Long>() {
        @Override
        public void call(final Long timestamp) {
            selectedDateTimestamp = timestamp;
            mDateEdit.setText(DateTools.MEDIUM_DATE.format(new Date(timestamp)));
            RefuelEditActivity.this.refueling.setTimestamp(new Timestamp(timestamp));
            Timber.d(new Gson().toJson(mileageProvider.getMileageAvailableForOneDay(vehicleId, timestamp.longValue())));

            // first() takes a single frame, so this subscription ends after one value.
            mileageProvider.getMileageAvailableForOneDay(vehicleId, timestamp).first().subscribe(new SubjectObserver<MileageFrame>("TriplogAddMissingTripNoCarDataActivity mileage") {
                @Override
                public void onNext(MileageFrame mileageFrame) {
                    mileage = mileageFrame;
                    setAvailableMileage();
                }
            });
        }
    };
    /**
     * Holds the dialog, save, delete and price subscriptions so that onDestroy can release them
     * together.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refueling_edit);
        // The result stays canceled unless saveRefueling or a confirmed delete replaces it with
        // RESULT_OK.
        setResult(RESULT_CANCELED);
        vehicleId = getIntent().getStringExtra("key_vehicle_id");
        toolbarRightIcon.disable();
        // An existing record arrives as a Parcelable extra. Without one, a new record is created.
        if (getIntent().hasExtra("refueling")) {
            refueling = getIntent().getExtras().getParcelable("refueling");
        } else {
            refueling = new Refueling();
            // The vehicle id is filled in whenever the garage vehicle is emitted. This
            // subscription is not awaited before the rest of onCreate runs.
            garageVehicleProvider.getGarageVehicle().subscribe(new Action1<GarageVehicle>() {
                @Override
                public void call(final GarageVehicle garageVehicle) {
                    refueling.setVehicleId(garageVehicle.getVehicleId());
                }
            });
            // Only manual records keep the date and odometer fields editable; see the check below.
            refueling.setManual(true);
            // set default date
            Calendar calendar = Calendar.getInstance();
            // The time is truncated to midnight in the default time zone, so a record created at
            // 14:37 today is dated 00:00:00.000 today.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            refueling.setTimestamp(new Timestamp(calendar.getTimeInMillis()));
        }

        setResult(RESULT_CANCELED);

        if (!refueling.isManual()) {
            mDateEdit.setEnabled(false);
            mMileageEdit.setEnabled(false);
        }

        // A record with neither liters nor cost, as a new one has, gets its cost per liter from
        // the current fuel price lookup. That result is delivered on the main thread after
        // onCreate has returned, so it replaces the text set below.
        if (refueling.getLiters() == 0 && refueling.getCost() == 0) {
            //price
            setPriceFromWS();

        } else {
            //price stored
            mCostPerLiterEdit.setText(StringTools.buildWithUnit(refueling.getCostsPerLiter(), Unit.COST_PER_AMOUNT));
        }

        checkRefuelEditViewsViews = new CheckRefuelEditViews(mAmountEdit, mCostPerLiterEdit, mCostEdit, refueling);

        // These texts are set before the watchers are attached, so filling the fields does not
        // parse back into the record.
        mAmountEdit.setText(StringTools.buildCheckWithUnit(refueling.getLiters(), Unit.FUEL_SHORT));
        mCostPerLiterEdit.setText(StringTools.buildCheckWithUnit(refueling.getCostsPerLiter(), Unit.COST_PER_AMOUNT));
        mCostEdit.setText(StringTools.buildWithUnit(refueling.getCost(), Unit.COST));
        mDateEdit.setText(DateTools.MEDIUM_DATE.format(new Date(refueling.getTimestamp().getMiliseconds())));
        mMileageEdit.setText(StringTools.buildCheckWithUnit(refueling.getMileage(), Unit.DISTANCE));
        if (refueling.getNote() != null && refueling.getNote().length() > 0) {
            noteAdded(refueling.getNote());
        }
        // Loads the day's mileage frame so the range hint is ready before the user focuses the
        // odometer field.
        mileageProvider.getMileageAvailableForOneDay(vehicleId, refueling.getTimestamp().getMiliseconds()).first().subscribe(new SubjectObserver<MileageFrame>("TriplogAddMissingTripNoCarDataActivity mileage") {
            @Override
            public void onNext(MileageFrame mileageFrame) {
                mileage = mileageFrame;
                setAvailableMileage();
            }
        });

        // Text containing the distance unit is display formatting, which the watcher skips. Only
        // raw typed text is parsed, with a comma accepted as the decimal separator. Empty or
        // unparsable text stores 0, which keeps save disabled.
        mMileageEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clears the error highlight that save sets when the odometer value is out of
                // range.
                mMileageEdit.setSelected(false);
                if (!s.toString().contains(Unit.DISTANCE.toString())) {
                    try {
                        refueling.setMileage(LiveFormatter.checkReverseDistance(Double.parseDouble(s.toString().replace(',', '.'))));
                    } catch (Exception e) {
                        refueling.setMileage(0);
                    }
                    checkSavePossibility();
                }
            }
        });
        mAmountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text carrying the fuel unit is formatted display text and is ignored.
                if (!s.toString().contains(Unit.FUEL_SHORT.toString())) {
                    // Drops one leading zero unless the text starts with "0." or "0,", so "05"
                    // becomes "5". setText re-enters this watcher, and the cursor is moved back to
                    // the end because setText resets it.
                    if (mAmountEdit.getText().length() > 1 && mAmountEdit.getText().toString().startsWith("0") && !mAmountEdit.getText().toString().startsWith("0.") && !mAmountEdit.getText().toString().startsWith("0,")) {
                        mAmountEdit.setText(mAmountEdit.getText().delete(0, 1));
                        Selection.setSelection(mAmountEdit.getText(), mAmountEdit.getText().length());
                    } else if (StringTools.parseUnformatted(s.toString()) > 10000) {
                        mAmountEdit.setText(s.delete(s.length() - 1, s.length()));
                        Selection.setSelection(mAmountEdit.getText(), mAmountEdit.getText().length());
                    } else {
                        checkRefuelEditViewsViews.setDataOnAmountTextChange(s.toString());
                        checkSavePossibility();
                    }
                }

            }
        });
        mCostPerLiterEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().contains(Unit.COST_PER_AMOUNT.toString())) {
                    // Cost per liter is capped at 50.0 in the same way. For example, 50.5 is cut
                    // to "50.", which parses as 50.
                    if (StringTools.getDouble(s.toString(), Unit.COST_PER_AMOUNT) > 50.0) {
                        mCostPerLiterEdit.setText(s.delete(s.length() - 1, s.length()));
                        Selection.setSelection(mCostPerLiterEdit.getText(), mCostPerLiterEdit.getText().length());
                    } else {
                        checkRefuelEditViewsViews.setDataOnCostPerLiterTextChange(s.toString());
                        checkSavePossibility();
                    }
                }
            }
        });
        mCostEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().contains(Unit.COST.toString())) {
                    // The total cost uses the same leading-zero handling as the amount field, with
                    // a cap of 100000.
                    if (mCostEdit.getText().length() > 1 && mCostEdit.getText().toString().startsWith("0") && !mCostEdit.getText().toString().startsWith("0.") && !mCostEdit.getText().toString().startsWith("0,")) {
                        mCostEdit.setText(mCostEdit.getText().delete(0, 1));
                        Selection.setSelection(mCostEdit.getText(), mCostEdit.getText().length());
                    } else if (StringTools.parseUnformatted(s.toString()) > 100000) {
                        mCostEdit.setText(s.delete(s.length() - 1, s.length()));
                        Selection.setSelection(mCostEdit.getText(), mCostEdit.getText().length());
                    } else {
                        checkRefuelEditViewsViews.setDataOnCostTextChange(s.toString());
                        checkSavePossibility();
                    }
                }
            }
        });
        // An edited record whose four values are already above 0.01 starts with the save icon
        // enabled.
        checkSavePossibility();
        dateTitle.setText(addStarToText(getString(R.string.refuleing_date)));
        costTitle.setText(addStarToText(getString(R.string.refuleing_cost)));
        textRequired.setText(addStarToText(getString(R.string.activity_refueling_details_required)));
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops pending dialog, save and price callbacks from reaching the views of
        // a destroyed activity.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    @Override
    protected void setUpToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(getLabel()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(4.0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_ab_back);
        // Back navigation finishes without saving, so the result is whatever setResult last set.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Prefixes "* " and colors only index 0, so "Date" becomes "* Date" with an orange star
     * marking a required field.
     */
    private Spannable addStarToText(String text) {
        text = "* " + text;
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.palette_mandarin)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    void save() {
        // Clearing focus first fires the focused field's lost-focus handler, which writes its
        // value into refueling before the check runs.
        getWindow().getDecorView().clearFocus();
        if (checkSavePossibility()) {

            // The check returns 0 for a value inside the day's range, 1 for too low and anything
            // else for too high. The odometer field is highlighted in both failure cases.
            short mileageEnum = mileage.checkMileage(refueling.getMileage() * 1000);
            if (mileageEnum == 0) {
                saveRefueling();
            } else if (mileageEnum == 1) {
                mMileageEdit.setSelected(true);
                Toast.makeText(this, getString(R.string.mileage_too_low), Toast.LENGTH_SHORT).show();
            } else {
                mMileageEdit.setSelected(true);
                Toast.makeText(this, getString(R.string.mileage_too_high), Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void saveRefueling() {
        // Only onCompleted finishes the screen, returning the saved record with RESULT_OK. onNext
        // is ignored, and an error is only logged, leaving the user on the form.
        subscription.add(refuelDataProvider.saveRefueling(refueling).subscribe(new Observer<Long>() {
            @Override
            public void onCompleted() {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("refueling", RefuelEditActivity.this.refueling);
                setResult(RESULT_OK, returnIntent);
                onBackPressed();
            }

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "save refuel problem");
            }

            @Override
            public void onNext(Long aLong) {

            }
        }));
    }

    @Override
    public void invokeExitTransitionAnimation() {
        TransitionAnimation.invokeFadeInSlideOutTransition(this);
    }

    void startCalendar() {
        // Opens the calendar at the previously picked date, or at now when none has been picked.
        // The result is observed on the main thread because the action updates views.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), DateTools.getLocale());
        if (selectedDateTimestamp > 0) {
            calendar.setTimeInMillis(selectedDateTimestamp);
        }
        CalendarDialog calendarDialog = CalendarDialog.getInstance(1L, System.currentTimeMillis(), calendar.getTimeInMillis());
        Observable<Long> showCalendarHolder = calendarDialog.showDialog(getSupportFragmentManager());

        subscription.add(showCalendarHolder.observeOn(AndroidSchedulers.mainThread()).subscribe(calendarResultAction));
    }

    void dateFocus(boolean hasFocus) {
        // This does the same as startCalendar, but only when the field gains focus.
        if (hasFocus) {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), DateTools.getLocale());
            if (selectedDateTimestamp > 0) {
                calendar.setTimeInMillis(selectedDateTimestamp);
            }
            CalendarDialog calendarDialog = CalendarDialog.getInstance(1L, System.currentTimeMillis(), calendar.getTimeInMillis());
            Observable<Long> showCalendarHolder = calendarDialog.showDialog(getSupportFragmentManager());
            subscription.add(showCalendarHolder.observeOn(AndroidSchedulers.mainThread()).subscribe(calendarResultAction));
        }
    }

    void amountFocus(View v, boolean hasFocus) {
        // On gaining focus, the formatted text is replaced by a plain number for editing. Below
        // 0.001 the field becomes empty, 40.0 becomes "40" and 40.5 becomes "40.5". This setText
        // passes through the amount watcher.
        if (hasFocus) {
            double amount = StringTools.getDouble(mAmountEdit.getText().toString());
            mAmountEdit.setSelected(false);
            if (amount < 0.001) {
                mAmountEdit.setText("");
            } else if (amount == (int) amount) {
                mAmountEdit.setText(Integer.toString((int) amount));
            } else {
                mAmountEdit.setText(Double.toString(amount));
            }
        } else {
            // On losing focus, the typed text is parsed and handed to the helper, and the save
            // icon is then rechecked.
            double val = StringTools.parseUnformatted(mAmountEdit.getText().toString());
            checkRefuelEditViewsViews.setDataOnAmountLostFocus(val);
            checkSavePossibility();
        }
    }

    void costPerLiterFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            // This uses float parsing, so 1.59 is shown as "1.59" by Float.toString, and whole
            // values drop their decimals as in amountFocus.
            float amount = StringTools.getFloat(mCostPerLiterEdit.getText().toString());
            mCostPerLiterEdit.setSelected(false);
            if (amount < 0.001) {
                mCostPerLiterEdit.setText("");
            } else if (amount == (int) amount) {
                mCostPerLiterEdit.setText(Integer.toString((int) amount));
            } else {
                mCostPerLiterEdit.setText(Float.toString(amount));
            }
        } else {
            float val = StringTools.getFloat(mCostPerLiterEdit.getText().toString());
            checkRefuelEditViewsViews.setDataOnCostPerLiterNoFocus(val);
            checkSavePossibility();
        }
    }

    void costFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            // Same editing conversion as amountFocus, but parsing with the cost unit.
            double amount = StringTools.getDouble(mCostEdit.getText().toString(), Unit.COST);
            mCostEdit.setSelected(false);
            if (amount < 0.001) {
                mCostEdit.setText("");
            } else if (amount == (int) amount) {
                mCostEdit.setText(Integer.toString((int) amount));
            } else {
                mCostEdit.setText(Double.toString(amount));
            }
        } else {
            double val = StringTools.parseUnformatted(mCostEdit.getText().toString());
            checkRefuelEditViewsViews.setDataOnCostLostFocus(val);
            checkSavePossibility();
        }
    }

    void distanceFocus(View v, boolean hasFocus) {
        // The integer is read before branching because both the focus-gained and focus-lost paths
        // use it.
        int distance = StringTools.getInt(mMileageEdit.getText().toString());
        if (hasFocus) {
            mMileageEdit.setSelected(false);
            // The range hint is visible only while the odometer field is being edited.
            mileageLayout.setVisibility(View.VISIBLE);
            if (distance <= 0) {
                mMileageEdit.setText("");
            } else {
                mMileageEdit.setText(Integer.toString(distance));
            }
        } else {
            mileageLayout.setVisibility(View.GONE);
            // The unit-bearing text shown here is skipped by the watcher, so the value written on
            // the next line is the one that remains in the record.
            mMileageEdit.setText(StringTools.buildWithUnit(distance, Unit.DISTANCE, Format.ROUND));
            refueling.setMileage(LiveFormatter.checkReverseDistance(distance) * 1000);
            checkSavePossibility();
        }
    }

    /**
     * A focused field is emptied for typing, and an unfocused one shows a formatted zero. The
     * record is reset directly because the watcher skips the formatted zero.
     */
    void mileageEditCancelClick() {
        if (mMileageEdit.isFocused()) {
            mMileageEdit.setText("");
        } else {
            mMileageEdit.setText(StringTools.buildWithUnit(0.0, Unit.DISTANCE, Format.ROUND));
        }
        refueling.setMileage(0.0);
    }

    /**
     * Same clearing rule as the odometer field, applied to the fuel amount.
     */
    void amountEditCancelClick() {
        if (mAmountEdit.isFocused()) {
            mAmountEdit.setText("");
        } else {
            mAmountEdit.setText(StringTools.buildWithUnit(0.0, Unit.FUEL_SHORT));
        }
        refueling.setLiters(0.0);
    }

    void costPerLiterEditCancelClick() {
        if (mCostPerLiterEdit.isFocused()) {
            mCostPerLiterEdit.setText("");
        } else {
            mCostPerLiterEdit.setText(StringTools.buildWithUnit(0.0, Unit.COST_PER_AMOUNT));
        }
        refueling.setCostsPerLiter(0f);
    }

    void costEditCancelClick() {
        if (mCostEdit.isFocused()) {
            mCostEdit.setText("");
        } else {
            mCostEdit.setText(StringTools.buildWithUnit(0.0, Unit.COST));
        }
        refueling.setCost(0.0);
    }

    /**
     * Adding and editing a note both open the note editor with request code 8888 and the current
     * note.
     */
    void onAddNoteClick() {
        startEditionActivity(this, TripEditNoteActivity.class, 8888, refueling.getNote(), null);

    }

    void onEditNoteClick() {
        startEditionActivity(this, TripEditNoteActivity.class, 8888, refueling.getNote(), null);
    }

    void removeRefueling() {


        subscription.add(BooleanDialog.getInstance(this, R.string.fuelbook_delete_title, R.string.fuelbook_delete_message, R.string.dialog_delete, R.string.dialog_cancel)
                .showDialog(getSupportFragmentManager()).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.i(e, "dialog trip delete from triplog");
            }

            @Override
            public void onNext(Boolean decision) {
                if (decision) {
                    refuelDataProvider.deleteRefueling(refueling);
                    Toast.makeText(RefuelEditActivity.this, R.string.fuelbook_deleted_message, Toast.LENGTH_LONG).show();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("refueling", "");
                    setResult(RESULT_OK, returnIntent);
                    finish();

                }
            }
        }));
    }

    private void startEditionActivity(BaseActivity activity, Class<?> cls,
                                      int requestCode, String activeContent, String optionalTitle) {
        ActivityOptionsCompat activityOptionsCompat = TransitionAnimation.getBottomToTopSlideWithFade(activity);

        Intent intent = new Intent(activity, cls);
        // The current text is passed only when it is not empty. The request code also travels as
        // an extra.
        if (!TextUtils.isEmpty(activeContent)) {
            intent.putExtra("text_content_key", activeContent);
        }
        intent.putExtra("request_code_key", requestCode);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, activityOptionsCompat.toBundle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Moving focus to the header first makes any focused field format itself and write its
        // value back.
        unfocusAllViews();
        if (resultCode == RESULT_OK) {
            final String editedText = data.getStringExtra("text_content_key");
            switch (requestCode) {
                case 8888:
                    // An empty edited text removes the note, and any other text replaces it.
                    if (TextUtils.isEmpty(editedText)) {
                        noteRemoved();
                    } else {
                        noteAdded(editedText);
                    }
                    break;
                default:
                    Timber.e("Default request code should not happen!");
            }
        }
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_refueling_edit;
    }


    private void noteAdded(String editedText) {
        // Unit 0 is pixels, which matches the pixel value returned by getDimension.
        addNoteView.setTextSize(0, getResources().getDimension(R.dimen.notesText));
        // Once a note exists, the row stops taking clicks and editing goes through the visible
        // edit icon.
        addNoteView.setClickable(false);
        addNoteView.setText(editedText);
        addNoteView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        noteEditView.setVisibility(View.VISIBLE);
        final int padding = getResources().getDimensionPixelSize(R.dimen.note_v_padding);
        addNoteView.setPadding(addNoteView.getPaddingLeft(), padding, addNoteView.getPaddingRight(), padding);
        refueling.setNote(editedText);
    }

    private void noteRemoved() {
        addNoteView.setClickable(true);
        addNoteView.setText(R.string.triplog_details_add_note);
        addNoteView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_details_plus), null);
        noteEditView.setVisibility(View.GONE);
        addNoteView.setPadding(addNoteView.getPaddingLeft(), 0, addNoteView.getPaddingRight(), 0);
        refueling.setNote(null);
    }

    final void setAvailableMileage() {
        // When the frame's maximum is above 0.1 km, the hint shows a range with the minimum
        // floored and the maximum rounded. Otherwise it shows only the lower bound.
        if (mileage.getMax(Odometer.Unit.KILOMETER) > 0.1) {
            mileageTextView.setText(String.format(getString(R.string.refuel_mileage_input_between), StringTools.buildCheck(mileage.getMin(Odometer.Unit.KILOMETER), Unit.DISTANCE, Format.FLOOR), StringTools.buildCheck(mileage.getMax(Odometer.Unit.KILOMETER), Unit.DISTANCE, Format.ROUND)));
        } else {
            mileageTextView.setText(String.format(getString(R.string.mileage_input_greater), StringTools.buildCheck(mileage.getMin(Odometer.Unit.KILOMETER), Unit.DISTANCE, Format.ROUND)));
        }
    }

    private void setPriceFromWS() {
        // Chains the garage vehicle into a price lookup for that vehicle's fuel type. Only a
        // successful price updates the field, and an error is merely logged.
        subscription.add(garageVehicleProvider.getGarageVehicle().flatMap(new Func1<GarageVehicle, Observable<Float>>() {
            @Override
            public Observable<Float> call(GarageVehicle garageVehicle) {
                return RefuelEditActivity.this.costProvider.getCurrentGasPrice(garageVehicle.getConnectedVehicle().getVehicleClassification().getFuelTypeCriteria().getValue());
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Float>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.i(e, "Getting fuel prices error!");
                            }

                            // Derives cost per liter from the stored cost and liters. For example,
                            // 60 over 40 gives 1.5 before the fuel amount conversion. It is the
                            // current gas price when liters are 0, and 0 when the computation throws.
                            @Override
                            public void onNext(Float aFloat) {
                                float costPerLiter;
                                try {
                                    if (refueling.getLiters() == 0.0) {
                                        costPerLiter = aFloat;
                                    } else {
                                        costPerLiter = (float) (refueling.getCost() / LiveFormatter.checkFuelAmount(refueling.getLiters()));
                                    }
                                } catch (Exception e) {
                                    costPerLiter = 0f;
                                }
                                // The record stores the value after checkReverseCostPerAmount,
                                // while the field shows costPerLiter as computed. The unit-bearing
                                // text is then ignored by the watcher.
                                refueling.setCostsPerLiter((float) LiveFormatter.checkReverseCostPerAmount(costPerLiter));

                                mCostPerLiterEdit.setText(StringTools.buildWithUnit(costPerLiter, Unit.COST_PER_AMOUNT));
                            }
                        }

                ));

    }

    final boolean checkSavePossibility() {
        boolean ret;
        // All four values must exceed 0.01. For example, a cost of 0.005 keeps the icon disabled.
        // The boolean is returned so save can reuse the same rule.
        if (refueling.getMileage() > 0.01 &&
                refueling.getLiters() > 0.01 &&
                refueling.getCost() > 0.01 &&
                refueling.getCostsPerLiter() > 0.01) {
            toolbarRightIcon.enable();
            ret = true;
        } else {
            toolbarRightIcon.disable();
            ret = false;
        }
        return ret;
    }

    private void unfocusAllViews() {
        findViewById(R.id.header).requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting the locale here makes it non-null, so later resumes skip the refill.
        lastLocale = Locale.getDefault();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lastLocale == null) {// first resume: fill the fields from the refueling
            // Repeats the onCreate texts once. Texts that carry their unit are skipped by the
            // watchers, so this refill does not write back into the record.
            mMileageEdit.setText(StringTools.buildCheckWithUnit(refueling.getMileage(), Unit.DISTANCE, Format.ROUND));
            mAmountEdit.setText(StringTools.buildCheckWithUnit(refueling.getLiters(), Unit.FUEL_SHORT));
            mCostEdit.setText(StringTools.buildWithUnit(refueling.getCost(), Unit.COST));
            mDateEdit.setText(DateTools.MEDIUM_DATE.format(new Date(refueling.getTimestamp().getMiliseconds())));
            mCostPerLiterEdit.setText(StringTools.buildWithUnit(refueling.getCostsPerLiter(), Unit.COST_PER_AMOUNT));
            lastLocale = Locale.getDefault();
        }
    }
}
