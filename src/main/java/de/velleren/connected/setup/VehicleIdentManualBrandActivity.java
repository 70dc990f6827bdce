/*
 * Lets the user pick a car brand for manual identification. onCreate builds an empty Vehicle
 * holding the VIN from the intent and requests brand options from ConnectedVehicleProvider on an
 * IO thread. Each result batch is sorted and merged into optionList so the five popular brands
 * come first, in their fixed order, with all others after them. Popular slots that stay unused are
 * removed and counted in parentLineBias. When the request completes, one OptionTypesAdapter is
 * created over optionList and attached to the list.
 */
package de.velleren.connected.setup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.model.cars.Option;
import de.velleren.common.library.model.cars.OptionTypes;
import de.velleren.common.library.model.cars.OptionsTypesEnum;
import de.velleren.common.library.model.cars.Result;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.DividerItemDecoration;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * At this Activity User select brand
 */
@IdentLock
public class VehicleIdentManualBrandActivity extends BaseActivity {

    /**
     * Set by VehicleIdentManualBrandActivity$$ViewInjector.
     */
    RecyclerView recycleViewBrandList;
    /**
     * Set by VehicleIdentManualBrandActivity_MembersInjector; it supplies the brand options.
     */
    @Inject                                 ConnectedVehicleProvider carDataProvider;

    Vehicle vehicleIdent;
    TransparentProgressDialog progressDialog;
    /**
     * Filled by filterAllOptions and handed to the adapter as the same list object, with the
     * popular brands at the front.
     */
    List<Option> optionList;
    RecyclerView.Adapter adapter = null;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Counts the placeholder entries removed, which are the popular brands missing from the
     * results. It only grows and is passed to the adapter.
     */
    int parentLineBias;
    private Subscription brandSubscription;

    /*
      * vin passed in the intent extras
      */
    private String vin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_ident_brand);

        recycleViewBrandList.setHasFixedSize(true);
        // The starting intent must carry extras, because getExtras() returns null without them and
        // this line then throws. A missing "key_vehicle_vin" just gives a null VIN.
        vin = getIntent().getExtras().getString("key_vehicle_vin", null);

        layoutManager = new LinearLayoutManager(this);
        recycleViewBrandList.setLayoutManager(layoutManager);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        recycleViewBrandList.addItemDecoration(itemDecoration);

        vehicleIdent = new Vehicle();
        vehicleIdent.setVehicleClassification(new VehicleClassification());
        vehicleIdent.setVin(vin);
        Timber.d("MANUAL VIN brandManual: vin received: " + vin + " vin set:" + vehicleIdent.getVin());

        optionList = new ArrayList<>();
        // Only BRAND options are requested; at this point the vehicle holds just the VIN and an
        // empty classification.
        getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.BRAND}, vehicleIdent);
    }

    @SuppressWarnings("unchecked")
    private void getVehicleData(OptionsTypesEnum[] mOptionsTypeNext, Vehicle mVehicleNext) {
        progressDialog = new TransparentProgressDialog();
        // The dialog is dismissed in both onCompleted and onError, so it does not stay up after
        // either outcome.
        progressDialog.show(getSupportFragmentManager(), "progressDialog");

        Observable<OptionTypes> optionsTypesObservable = carDataProvider.getVehicleIdentByType(mOptionsTypeNext, mVehicleNext);
        // The request runs on the IO scheduler, and callbacks return on the main thread, where
        // views and optionList are touched. The subscription is kept so onDestroy can cancel it.
        brandSubscription = optionsTypesObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<OptionTypes>() {
                @Override
                public void onCompleted() {
                    TransparentProgressDialog.dismiss(progressDialog);
                    // The null check keeps a single adapter attached. The classification is reset
                    // to an empty one before the adapter receives the vehicle.
                    if (adapter == null) {
                        vehicleIdent.setVehicleClassification(new VehicleClassification());
                        adapter = new OptionTypesAdapter(optionList, vehicleIdent, VehicleIdentManualBrandActivity.this,
                            OptionsTypesEnum.BRAND, VehicleIdentDataFormatter.popularVehicleBrands, parentLineBias);
                        recycleViewBrandList.setAdapter(adapter);
                    }

                }

                @Override
                public void onError(Throwable error) {
                    TransparentProgressDialog.dismiss(progressDialog);
                    // Errors are only logged; no adapter is set, so the list stays empty.
                    Timber.i(error, "IDENT: manual brand activity error!");
                }

                @Override
                public void onNext(OptionTypes optionTypes) {
                    List<Result> carOption = optionTypes.getResults();
                    // Sorting before the merge makes the non-popular brands appear in comparator
                    // order after the popular ones.
                    Collections.sort(carOption, new OptionTypesComparator());
                    filterAllOptions(carOption);
                }
            });
    }

    @Override
    protected int getLabel() {
        return R.string.title_add_car_brand;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops callbacks from reaching the views and the dialog after the activity
        // is gone.
        if (brandSubscription != null) {
            brandSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Puts the popular brands first, in their fixed order, followed by the remaining brands.
     *
     * @param carOption - sorted brand results
     */
    final void filterAllOptions(List<Result> carOption) {
        // Example with sorted results "A", "BMW", "Z". The list starts as five "default"
        // placeholders. "A" goes to index 5, "BMW" replaces slot 1, and "Z" goes to index 6.
        // removeEmptyOptions then drops the four remaining placeholders, leaving BMW, A, Z and
        // adding 4 to parentLineBias.
        addEmptyEntries(carOption);
        // Index 5 is the first position after the five placeholders. It moves up by one per
        // non-popular brand so those keep their sorted order.
        int positionOnList = 5;
        boolean popularBrandWasAdded = false;

        for (int i = 0, carOptionSize = carOption.size(); i < carOptionSize; i++) {
            int popularBrandNumber = 0;

            for (int j = 0, vehicleIdentArrLength = VehicleIdentDataFormatter.popularVehicleBrands.length; j < vehicleIdentArrLength; j++) {

                // Each Result must have at least one option with a non-null value, or get(0) or
                // toUpperCase throws. The match is a substring test, so any value containing a
                // popular name fills that name's slot.
                String value = carOption.get(i).getOptions().get(0).getValue().toUpperCase();

                if (value.contains(VehicleIdentDataFormatter.popularVehicleBrands[j].toUpperCase())) {
                    // popularBrandNumber always equals j here, so the brand lands in the slot
                    // matching its index in popularVehicleBrands.
                    optionList.set(popularBrandNumber, carOption.get(i).getOptions().get(0));
                    Timber.v("IDENT: manual added popular entry!: " + i + " value: " + carOption.get(i).getOptions()
                        .get(0).getValue().toUpperCase(), new Object[0]);

                    // Marking the entry means a later result containing the same brand no longer
                    // matches. That result is then added among the non-popular brands instead of
                    // overwriting the slot. The shared static array stays edited until
                    // resetPopularBrands runs.
                    VehicleIdentDataFormatter.popularVehicleBrands[popularBrandNumber] = "brandAlreadyAdded";
                    popularBrandWasAdded = true;
                    break;
                }

                popularBrandNumber++;
            }

            if (!popularBrandWasAdded) {
                Timber.v("IDENT: manual added non-popular entry!: " + i + " value: " + carOption.get(i).getOptions()
                    .get(0).getValue().toUpperCase(), new Object[0]);
                optionList.add(positionOnList, carOption.get(i).getOptions().get(0));
                positionOnList++;
            } else {
                // Cleared for the next result; the flag only records whether the current result
                // filled a popular slot.
                popularBrandWasAdded = false;
            }
        }

        removeEmptyOptions();
        resetPopularBrands();
    }

    private void addEmptyEntries(List<Result> carOption) {
        for (int i = 0, vehicleIdentArrLength = VehicleIdentDataFormatter.popularVehicleBrands.length; i < vehicleIdentArrLength; i++) {
            Timber.d("IDENT: manual added empty entry!: " + i);
            Option option = new Option();
            option.setValue("default");
            // Inserts at indexes 0 to 4, in front of anything optionList already holds.
            optionList.add(i, option);
        }
    }

    private void removeEmptyOptions() {
        Iterator<Option> iterator = optionList.iterator();
        while (iterator.hasNext()) {
            Option option = iterator.next();
            // Removal goes through the iterator, which is needed to delete entries while looping
            // over the list.
            if (option.getValue().equals("default")) {
                iterator.remove();
                parentLineBias++;
            }

        }
    }

    private void resetPopularBrands() {
        // Restores the names marked above, so later sorts and the adapter created in onCompleted
        // see all five brands again.
        VehicleIdentDataFormatter.popularVehicleBrands = new String[]{"AUDI", "BMW", "MERCEDES", "OPEL", "VOLKSWAGEN"};
    }
}
