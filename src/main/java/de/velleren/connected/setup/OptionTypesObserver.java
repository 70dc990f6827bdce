/*
 * Handles the option list loaded for one tapped category of the manual ident overview. onNext
 * sorts the results, filters them for the category, rebuilds resultsList and opens
 * SelectMissingVehicleIdentOptionActivity, with the row position as request code. onCompleted and
 * onError both dismiss the progress dialog and clear activity.lock, which VehicleDataClickListener
 * sets to block taps while loading.
 */
package de.velleren.connected.setup;

import android.content.Intent;

import de.velleren.common.library.model.cars.OptionTypes;
import de.velleren.common.library.model.cars.Result;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;

import timber.log.Timber;

class OptionTypesObserver implements Observer<OptionTypes> {
    final ManualVehicleIdentOverviewActivity activity;
    final int vdType;
    /**
     * Raw ArrayList owned by the caller. onNext clears and refills it, then passes it as the
     * vehicle_data extra.
     */
    final ArrayList resultsList;
    final int position;

    OptionTypesObserver(ManualVehicleIdentOverviewActivity activity, int vdType, ArrayList resultsList, int position) {
        this.activity = activity;
        this.vdType = vdType;
        this.resultsList = resultsList;
        this.position = position;
    }

    @Override
    public void onCompleted() {
        TransparentProgressDialog.dismiss(activity.progressDialog);
        activity.lock = false;
        Timber.d("MANUAL: onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        TransparentProgressDialog.dismiss(activity.progressDialog);
        activity.lock = false;
        Timber.w(e, "MANUAL: onError");
    }

    @Override
    public void onNext(OptionTypes optionTypes) {
        List<Result> list = optionTypes.getResults();

        // Sorts the list returned by getResults in place, before filtering.
        Collections.sort(list, new OptionTypesComparator());

        List<Result> optionsList = activity.filterAllOptions(list, VehicleIdentDataFormatter.popularVehicleBrands, vdType);
        Timber.d("MANUAL: onNext optionTypes: " + optionsList);

        resultsList.clear();

        for (int i = 0; i < optionsList.size(); i++) {
            // Only the first option of each filtered result is used, so every result must hold at
            // least one option.
            activity.addItem(resultsList, vdType, optionsList.get(i).getOptions().get(0).getValue(), optionsList.get(i).getOptions().get(0).getCode(), i, null);
        }
        
        Intent intent = new Intent(activity, SelectMissingVehicleIdentOptionActivity.class);
        intent.putParcelableArrayListExtra("vehicle_data", resultsList);
        intent.putExtra("activity_title", activity.activityTitle);
        intent.putExtra("from_manual_vehicle_ident", true);
        intent.putExtra("PARENT_LINE_BIAS", activity.parentLineBias);

        // position is the request code, so the result of the picked option comes back tagged with
        // the tapped row.
        activity.startActivityForResult(intent, position);
    }
}
