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
 * SelectMissingVehicleIdentOptionActivity. val$position is used as the request code.
 */
class ManualVehicleIdentOverviewActivity$3 implements Observer<OptionTypes> {
    final ManualVehicleIdentOverviewActivity this$0;
    final int val$position;

    ManualVehicleIdentOverviewActivity$3(ManualVehicleIdentOverviewActivity activity, int i) {
        this.this$0 = activity;
        this.val$position = i;
    }

    @Override
    public void onCompleted() {
        TransparentProgressDialog.dismiss(this.this$0.progressDialog);
        // lock is cleared on both completion and error, so neither path leaves it set.
        this.this$0.lock = false;
        Timber.d("MANUAL: onCompleted", new Object[0]);
    }

    @Override
    public void onError(Throwable e) {
        TransparentProgressDialog.dismiss(this.this$0.progressDialog);
        this.this$0.lock = false;
        Timber.w(e, "MANUAL: onError", new Object[0]);
    }

    @Override
    public void onNext(OptionTypes optionTypes) {
        List<Result> results = optionTypes.getResults();
        // Results are grouped in twos. Element 0 of each pair is read as power and element 1 as
        // engine, and only the first option of each is used. For example, four results give two
        // pairs.
        List<Result[]> pairedResultList = this.this$0.pairResults(2, results);
        // Pairs are sorted before the lists are built, so the index i passed to addItem follows
        // the sorted order.
        Collections.sort(pairedResultList, new PairedOptionTypesComparator());
        Timber.d("MANUAL: onNext optionTypes: " + results, new Object[0]);
        // All three lists are cleared first, so each response replaces earlier entries instead of
        // adding to them.
        this.this$0.powerCapacityEngineCodes.clear();
        this.this$0.powers.clear();
        this.this$0.engineCodes.clear();
        int size = pairedResultList.size();
        int i = 0;
        while (i < size) {
            // The combined label is the formatted power and the formatted engine value joined by
            // "; ".
            String optionValue = String.format("%s; %s", new Object[]{this.this$0.vIDataFormatter.formatPowerCriteria(((Option) ((Result[]) pairedResultList.get(i))[0].getOptions().get(0)).getValue()), this.this$0.vIDataFormatter.formatEngineCriteria(((Option) ((Result[]) pairedResultList.get(i))[1].getOptions().get(0)).getValue())});
            ManualVehicleIdentOverviewActivity manualVehicleIdentOverviewActivity = this.this$0;
            boolean repeat = manualVehicleIdentOverviewActivity.addItem(manualVehicleIdentOverviewActivity.powerCapacityEngineCodes, 5, optionValue, optionValue, i, null);
            // If addItem returns true for the combined value, no separate power or engine entries
            // are added for this pair.
            if (!repeat) {
                // Type 0 adds the power option to powers. Any other type adds the engine option to
                // engineCodes.
                for (int type = 0; type < 2; type++) {
                    switch (type) {
                        case 0:
                            manualVehicleIdentOverviewActivity = this.this$0;
                            manualVehicleIdentOverviewActivity.addItem(manualVehicleIdentOverviewActivity.powers, 41, ((Option) ((Result[]) pairedResultList.get(i))[0].getOptions().get(0)).getValue(), ((Option) ((Result[]) pairedResultList.get(i))[0].getOptions().get(0)).getCode(), i, null);
                            break;
                        default:
                            manualVehicleIdentOverviewActivity = this.this$0;
                            manualVehicleIdentOverviewActivity.addItem(manualVehicleIdentOverviewActivity.engineCodes, 43, ((Option) ((Result[]) pairedResultList.get(i))[1].getOptions().get(0)).getValue(), ((Option) ((Result[]) pairedResultList.get(i))[1].getOptions().get(0)).getCode(), i, null);
                            break;
                    }
                }
            }
            i++;
        }
        Intent intent = new Intent(this.this$0, SelectMissingVehicleIdentOptionActivity.class);
        // Each list goes under its own extra key. from_manual_vehicle_ident is always true from
        // here.
        intent.putParcelableArrayListExtra("vehicle_data", this.this$0.powerCapacityEngineCodes);
        intent.putParcelableArrayListExtra("vehicle_data_pow", this.this$0.powers);
        intent.putParcelableArrayListExtra("vehicle_data_eng", this.this$0.engineCodes);
        intent.putExtra("activity_title", this.this$0.activityTitle);
        intent.putExtra("from_manual_vehicle_ident", true);
        this.this$0.startActivityForResult(intent, this.val$position);
    }
}
