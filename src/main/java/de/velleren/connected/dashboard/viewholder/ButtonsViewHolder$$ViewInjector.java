/*
 * Binds a ButtonsViewHolder to its layout. inject looks up each required view by resource id in
 * source and stores one button plus the EditText and CheckBox arrays in the holder's fields. It
 * also gives every button a debouncing click listener that forwards to a method on the holder,
 * while reset undoes only the field assignments. inject has to run before any holder code reads
 * buttonErrorsFromDiax, editTexts or checkBoxes, since they stay unset until then;
 * SaveOkHealthCheckAction, for one, reads editTexts[0].
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import de.velleren.connected.R;

/**
 * T is bounded by ButtonsViewHolder so the listeners can call its methods and write its fields
 * directly from this class, which means those members cannot be private.
 */
public class ButtonsViewHolder$$ViewInjector<T extends ButtonsViewHolder> implements ButterKnife.Injector<T> {
    /**
     * source is the root the finder searches, for example a View, and the finder decides how the
     * lookup is done. Lookups run top to bottom and findRequiredView throws as soon as an id is
     * missing, so anything bound earlier in this method stays bound and everything after it is
     * skipped. The quoted description in each call names the field or method that needed the view
     * and is used in that exception's message.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // Reused for every button; only the first lookup is also kept in a field.
        View view;
        // This view serves as both a field and a click target, so it is cast to Button and stored
        // before its listener is set; the cast throws ClassCastException if the id is not a
        // Button.
        view = finder.findRequiredView(source, R.id.buttonErrorsFromDiax, "field 'buttonErrorsFromDiax' and method 'clickButtonErrorsFromDiax'");
        target.buttonErrorsFromDiax = (Button) (view);
        // DebouncingOnClickListener ignores a click that arrives before a runnable it posts to the
        // clicked view re-enables clicks, and otherwise calls doClick. The gate is shared across
        // these listeners, so a fast second tap on another button is dropped too.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                // target comes from the final parameter; the clicked view is not passed on because
                // clickButtonErrorsFromDiax takes no argument.
                target.clickButtonErrorsFromDiax();
            }
        });
        // Buttons bound only to a method keep no field, and the view reference is dropped once its
        // listener is set.
        view = finder.findRequiredView(source, R.id.buttonGetToken, "method 'getTokenTest'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                // Handlers that take the clicked View receive v from the listener: getTokenTest
                // here, and below showManualVinActivity, showErrorDetail, getMileage,
                // getDiaxSqliteDb, getDiaxSqliteDbOldClick, contentUpdatedClick and
                // checkWhatsAvailableClick.
                target.getTokenTest(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btManualVin, "method 'showManualVinActivity'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.showManualVinActivity(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btErrrorDetail, "method 'showErrorDetail'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.showErrorDetail(v);
            }
        });
        view = finder.findRequiredView(source, R.id.buttonCreateError, "method 'createError'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.createError();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonGetErrorInformationFromDB, "method 'clearErrors'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.clearErrors();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonLiveResetAndScreen, "method 'liveScreenClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.liveScreenClick();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonStartLive, "method 'startorcont'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.startorcont();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonStartHealthCheck, "method 'starthealth'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.starthealth();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonStartTripMap, "method 'startTripMap'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.startTripMap();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonNewTrip, "method 'startNewTrip'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.startNewTrip();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonNewTripWithoutSamples, "method 'buttonNewTripWithoutSamples'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.buttonNewTripWithoutSamples();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonNewTripOnlyManualData, "method 'startNewTripManual'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.startNewTripManual();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonLogCat, "method 'logcat'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.logcat();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonDeleteTrips, "method 'clickDeleteTrips'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.clickDeleteTrips();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonAddRandomBattery, "method 'clickAddSomeRandomBattery'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.clickAddSomeRandomBattery();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonAddRandomFuel, "method 'clickAddSomeRandomFuel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.clickAddSomeRandomFuel();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonAddRandomFuelInPercent, "method 'clickAddSomeRandomFuelPercent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.clickAddSomeRandomFuelPercent();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonAddRandomOil, "method 'clickAddSomeRandomOil'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.clickAddSomeRandomOil();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonHealthCehckAdd, "method 'clickAddCheck'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.clickAddCheck();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonStartLiveWithFuel, "method 'startLiveWithFuel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.startLiveWithFuel();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonGetMileage, "method 'getMileage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.getMileage(v);
            }
        });
        view = finder.findRequiredView(source, R.id.buttonNewVehicle, "method 'newVehicle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.newVehicle();
            }
        });
        view = finder.findRequiredView(source, R.id.btGarageAddOnline, "method 'newVehicleOnline'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.newVehicleOnline();
            }
        });
        // No cast is applied to tvKeyword, so it can be any View type, since it only needs to
        // accept an OnClickListener.
        view = finder.findRequiredView(source, R.id.tvKeyword, "method 'mapGsonTest'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.mapGsonTest();
            }
        });
        view = finder.findRequiredView(source, R.id.btTestVehicleDetection, "method 'clickTestVehicleDetection'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.clickTestVehicleDetection();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonGetDbContent, "method 'getDiaxSqliteDb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.getDiaxSqliteDb(v);
            }
        });
        view = finder.findRequiredView(source, R.id.buttonGetDbContentOld, "method 'getDiaxSqliteDbOldClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.getDiaxSqliteDbOldClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.buttonSendRefueling, "method 'clickSyncRefueling'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.clickSyncRefueling();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonSendHealthChecks, "method 'clickSyncHealthChecks'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.clickSyncHealthChecks();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonSendErrors, "method 'clickSyncErrors'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.clickSyncErrors();
            }
        });
        view = finder.findRequiredView(source, R.id.btRandomCarFromGarage, "method 'connectRandomCarFromGarageClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.connectRandomCarFromGarageClick();
            }
        });
        view = finder.findRequiredView(source, R.id.btSetNewMileage, "method 'setNewMileageClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.setNewMileageClick();
            }
        });
        view = finder.findRequiredView(source, R.id.btnUpdateContent, "method 'contentUpdatedClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.contentUpdatedClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btnCheckWhatIsAvailable, "method 'checkWhatsAvailableClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.checkWhatsAvailableClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.buttonEngineOnOff, "method 'toggleEngineOnOff'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.toggleEngineOnOff();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonResetDiax, "method 'resetDiax'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.resetDiax();
            }
        });
        view = finder.findRequiredView(source, R.id.btHoldDiax, "method 'holdDiax'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v) {
                target.holdDiax();
            }
        });
        // Five EditTexts in a fixed order, with index 0 vehicleIdNumberFuelLevelPercent and index
        // 4 etFakeMileage. Readers use these by position; SaveOkHealthCheckAction parses
        // editTexts[0] as a number of days, so reordering the ids here changes which field each
        // reader sees. All five lookups finish before the array is assigned, so one missing id
        // leaves editTexts unset, and each cast throws ClassCastException if the view is not an
        // EditText.
        target.editTexts = ButterKnife.Finder.arrayOf(
                (EditText) finder.findRequiredView(source, R.id.vehicleIdNumberFuelLevelPercent, "field 'editTexts'"),
                (EditText) finder.findRequiredView(source, R.id.vehicleIdNumberFuelLevelLiter, "field 'editTexts'"),
                (EditText) finder.findRequiredView(source, R.id.vehicleIdNumberBatteryLevel, "field 'editTexts'"),
                (EditText) finder.findRequiredView(source, R.id.vehicleIdNumberOilLevel, "field 'editTexts'"),
                (EditText) finder.findRequiredView(source, R.id.etFakeMileage, "field 'editTexts'"));
        // Six CheckBoxes, from index 0 useFakeVehicleId to index 5 cbSamples. As with editTexts,
        // the position is what code relies on, and all six must be found before the array is
        // assigned.
        target.checkBoxes = ButterKnife.Finder.arrayOf(
                (CheckBox) finder.findRequiredView(source, R.id.useFakeVehicleId, "field 'checkBoxes'"),
                (CheckBox) finder.findRequiredView(source, R.id.cbMimickOneKey, "field 'checkBoxes'"),
                (CheckBox) finder.findRequiredView(source, R.id.cbContollerUseTsp, "field 'checkBoxes'"),
                (CheckBox) finder.findRequiredView(source, R.id.cbControllerParkedVehicle, "field 'checkBoxes'"),
                (CheckBox) finder.findRequiredView(source, R.id.cbauto_create_error, "field 'checkBoxes'"),
                (CheckBox) finder.findRequiredView(source, R.id.cbSamples, "field 'checkBoxes'"));
    }

    /**
     * Clears the three holder fields set in inject so the holder no longer references those views.
     * The click listeners attached in inject are not removed and remain on their views.
     */
    @Override public void reset(T target) {
        target.buttonErrorsFromDiax = null;
        target.editTexts = null;
        target.checkBoxes = null;
    }
}
