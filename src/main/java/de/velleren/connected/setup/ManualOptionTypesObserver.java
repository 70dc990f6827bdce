/*
 * Turns the option types response into three choice lists held on the activity, then launches the
 * selection screen with them. Results are grouped in twos, each pair read as a power entry and an
 * engine entry, and sorted with PairedOptionTypesComparator before the lists are refilled. The
 * activity's lock flag and progress dialog are released in both onCompleted and onError. A failed
 * request therefore opens no selection screen and still leaves the activity unlocked.
 */
package de.velleren.connected.setup;

import android.content.Intent;

import de.velleren.common.library.model.cars.Option;
import de.velleren.common.library.model.cars.OptionTypes;
import de.velleren.common.library.model.cars.Result;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.util.Collections;
import java.util.List;

import rx.Observer;

import timber.log.Timber;

/**
 * Builds power and engine choices from the option types and opens
 * SelectMissingVehicleIdentOptionActivity. position is used as the request code.
 */
class ManualOptionTypesObserver implements Observer<OptionTypes> {
    final ManualVehicleIdentOverviewActivity activity;
    final int position;

    ManualOptionTypesObserver(ManualVehicleIdentOverviewActivity activity, int i) {
        this.activity = activity;
        this.position = i;
    }

    @Override
    public void onCompleted() {
        TransparentProgressDialog.dismiss(this.activity.progressDialog);
        this.activity.lock = false;
        Timber.d("MANUAL: onCompleted", new Object[0]);
    }

    @Override
    public void onError(Throwable e) {
        TransparentProgressDialog.dismiss(this.activity.progressDialog);
        this.activity.lock = false;
        Timber.w(e, "MANUAL: onError", new Object[0]);
    }

    @Override
    public void onNext(OptionTypes optionTypes) {
        List<Result> results = optionTypes.getResults();
        // pairResults(2, ...) yields two-element arrays. Below, element 0 of each is treated as
        // the power result and element 1 as the engine result.
        List<Result[]> pairedResultList = this.activity.pairResults(2, results);
        Collections.sort(pairedResultList, new PairedOptionTypesComparator());
        Timber.d("MANUAL: onNext optionTypes: " + results, new Object[0]);
        // The three shared lists are cleared before refilling, so a repeated response does not
        // pile onto entries from an earlier call.
        this.activity.powerCapacityEngineCodes.clear();
        this.activity.powers.clear();
        this.activity.engineCodes.clear();
        int size = pairedResultList.size();
        int i = 0;
        while (i < size) {
            // Only the first option of each result is read. The label joins the formatted power
            // and engine criteria with "; ", giving "<power>; <engine>" for each pair.
            String optionValue = String.format("%s; %s", new Object[]{this.activity.vIDataFormatter.formatPowerCriteria(((Option) ((Result[]) pairedResultList.get(i))[0].getOptions().get(0)).getValue()), this.activity.vIDataFormatter.formatEngineCriteria(((Option) ((Result[]) pairedResultList.get(i))[1].getOptions().get(0)).getValue())});
            ManualVehicleIdentOverviewActivity manualVehicleIdentOverviewActivity = this.activity;
            // When addItem returns true for the combined entry, the separate power and engine
            // entries for that pair are not added.
            boolean repeat = manualVehicleIdentOverviewActivity.addItem(manualVehicleIdentOverviewActivity.powerCapacityEngineCodes, 5, optionValue, optionValue, i, null);
            if (!repeat) {
                // Type 0 adds the power option and type 1 the engine option, each with its value,
                // its code and the pair index i.
                for (int type = 0; type < 2; type++) {
                    switch (type) {
                        case 0:
                            manualVehicleIdentOverviewActivity = this.activity;
                            manualVehicleIdentOverviewActivity.addItem(manualVehicleIdentOverviewActivity.powers, 41, ((Option) ((Result[]) pairedResultList.get(i))[0].getOptions().get(0)).getValue(), ((Option) ((Result[]) pairedResultList.get(i))[0].getOptions().get(0)).getCode(), i, null);
                            break;
                        default:
                            manualVehicleIdentOverviewActivity = this.activity;
                            manualVehicleIdentOverviewActivity.addItem(manualVehicleIdentOverviewActivity.engineCodes, 43, ((Option) ((Result[]) pairedResultList.get(i))[1].getOptions().get(0)).getValue(), ((Option) ((Result[]) pairedResultList.get(i))[1].getOptions().get(0)).getCode(), i, null);
                            break;
                    }
                }
            }
            i++;
        }
        // The screen opens only after every pair has been processed. The three lists travel as
        // parcelable extras, and from_manual_vehicle_ident marks this caller.
        Intent intent = new Intent(this.activity, SelectMissingVehicleIdentOptionActivity.class);
        intent.putParcelableArrayListExtra("vehicle_data", this.activity.powerCapacityEngineCodes);
        intent.putParcelableArrayListExtra("vehicle_data_pow", this.activity.powers);
        intent.putParcelableArrayListExtra("vehicle_data_eng", this.activity.engineCodes);
        intent.putExtra("activity_title", this.activity.activityTitle);
        intent.putExtra("from_manual_vehicle_ident", true);
        this.activity.startActivityForResult(intent, this.position);
    }
}
