/*
 * Shows a list of model years for a vehicle picked by hand. onCreate sets up a vertical
 * RecyclerView with dividers and reads the Vehicle from the launching intent. It then asks the
 * provider for the YEAR option type on an IO thread and delivers the results on the main thread.
 * Each batch from onNext is sorted and filtered into the shared optionList. onCompleted builds the
 * adapter over that list once, so every item must already be added by then. onDestroy cancels the
 * request so late callbacks do not reach a finished activity.
 */
package de.velleren.connected.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.InjectView;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.model.cars.Option;
import de.velleren.common.library.model.cars.OptionTypes;
import de.velleren.common.library.model.cars.OptionsTypesEnum;
import de.velleren.common.library.model.cars.Result;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.DividerItemDecoration;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@IdentLock
public class VehicleIdentManualYearActivity extends BaseActivity {

    /**
     * onCreate reads this at once, so the launching intent must carry a Vehicle under the key
     * "vehicleIdent".
     */
    private Vehicle vehicleIdent;
    @InjectView(R.id.manual_year_list)
    RecyclerView recycleViewYearList;
    private RecyclerView.LayoutManager layoutManager;
    @Inject
    ConnectedVehicleProvider carDataProvider;
    /**
     * This stays null until the first completed request, and the null check in onCompleted keeps
     * it from being replaced.
     */
    RecyclerView.Adapter adapter = null;
    TransparentProgressDialog progressDialog;
    /**
     * Filled by filterAllOptions from onNext and handed to the adapter in onCompleted; it must be
     * created before getVehicleData subscribes.
     */
    List<Option> optionList;
    /**
     * Held so onDestroy can cancel the request.
     */
    private Subscription yearSubscription;
    @Override
    protected int getLabel() {
        return R.string.title_add_car_year;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_year);
        recycleViewYearList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);

        // 1 = vertical list
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
        recycleViewYearList.addItemDecoration(dividerItemDecoration);
        recycleViewYearList.setLayoutManager(layoutManager);

        Intent intent = getIntent();
        // getVin on the next line dereferences this, so a missing extra fails in onCreate.
        vehicleIdent = intent.getParcelableExtra("vehicleIdent");

        Timber.d("MANUAL VIN yearManual: " + vehicleIdent.getVin());

        optionList = new ArrayList<>();
        // Only the YEAR option type is requested; the same Vehicle object is passed on to the
        // adapter.
        getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.YEAR}, vehicleIdent);

    }

    /**
     * Shows a progress dialog, runs the provider call off the main thread, and handles every
     * callback on the main thread, where the views and optionList may be touched.
     */
    private void getVehicleData(OptionsTypesEnum[] optionsList, final Vehicle vehicle) {
        progressDialog = new TransparentProgressDialog();
        progressDialog.show(getSupportFragmentManager(), "progressDialog");
        yearSubscription = carDataProvider.getVehicleIdentByType(optionsList, vehicle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OptionTypes>() {
                    @Override
                    public void onCompleted() {
                        // The dialog is dismissed on both completion and error, so it never
                        // outlives the request.
                        TransparentProgressDialog.dismiss(progressDialog);
                        if(adapter==null){
                            adapter = new OptionTypesAdapter(optionList, vehicle, VehicleIdentManualYearActivity.this,
                                    OptionsTypesEnum.YEAR, new String[]{},0);
                            recycleViewYearList.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        TransparentProgressDialog.dismiss(progressDialog);
                        // On error no adapter is set, so the list stays empty with no retry.
                        Timber.i(t, "IDENT: manual model activity error!");
                    }

                    @Override
                    public void onNext(OptionTypes optionTypes) {

                        List<Result> resultList = optionTypes.getResults();
                        // Sorts in place before filtering, so optionList receives years in the
                        // comparator's order.
                        Collections.sort(resultList, new OptionTypesComparator());
                        filterAllOptions(resultList);

                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (yearSubscription != null) {
            yearSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    // Keeps the first option of each result whose year is later than 2001.
    final void filterAllOptions(List<Result> resultList) {

        int i;
        int size = resultList.size();

        for (i = 0; i < size; i++) {
            // Options or values that are null are skipped before parsing.
            if (resultList.get(i).getOptions().get(0) != null && ((resultList.get(i).getOptions().get(0)).getValue()) != null) {
                if (Integer.parseInt(resultList.get(i).getOptions().get(0).getValue()) > 2001)
                    optionList.add(resultList.get(i).getOptions().get(0));
            }
        }


    }
}
