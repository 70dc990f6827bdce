/*
 * Lets the user narrow a list of candidate vehicles from the starting intent down to one and store
 * it as a connected car. Five rows in vehicleData (brand, series group, fuel, model, power group)
 * are filled in automatically when a category has one distinct option, and stay editable when it
 * has several. A tapped row opens SelectMissingVehicleIdentOptionActivity. Its answer goes into
 * the row and into chosenVehicle, and the later rows are refiltered against all earlier choices.
 * Done connects the car to the current account, then either returns a creation result or waits for
 * the dongle's ident status and a final dialog.
 */
package de.velleren.connected.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.CostProvider;
import de.velleren.common.library.DiaxIdentProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.dongle.carconfigstate.DiaxRbkeyManager;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.Garage;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.common.library.model.cars.VehicleKey;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.DividerItemDecoration;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.dialog.CustomDialogFragment;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@IdentLock
public class SemiAutomaticVehicleIdentificationOverviewActivity extends BaseActivity {

    @InjectView(R.id.recycler_view) RecyclerView recyclerView;
    @InjectView(R.id.bottom_hint_textview) TextView bottomHint;
    /**
     * toolbarOk is the Done button: storeYourCar is bound to its id, and the adapter data observer
     * enables or disables it after every change to the rows.
     */
    @InjectView(R.id.button_done) ToolbarExtraView toolbarOk;

    @Inject AccountDataProvider accountDataProvider;
    @Inject GarageVehicleProvider garageVehicleProvider;
    @Inject ConnectedVehicleProvider connectedVehicleProvider;
    @Inject DongleLiveDataProvider dongleLiveDataProvider;
    @Inject DiaxIdentProvider diaxIdentProvider;
    @Inject CostProvider mCostProvider;
    @Inject MileageProvider mileageProvider;

    /**
     * mileageCheckSubscription is only released in onDestroy here; no method shown assigns it.
     */
    Subscription mileageCheckSubscription;

    /* Streams */
    private Subscription vehicleSubscription;
    /**
     * vehicleSubscription holds the save chain and carStoringSubscription the dongle wait.
     * saveVehicle and downloadDiaxContent cancel a running save chain before replacing it, and
     * onDestroy releases both.
     */
    private Subscription carStoringSubscription;

    /**
     * chosenVehicle collects each confirmed criterion. saveVehicle builds the ConnectedVehicle
     * from it, or from newEmptyVehicle when it is null.
     */
    Vehicle chosenVehicle;

    private VehicleDataAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * vehicleList is the full candidate list from the intent and is never shrunk itself. Each
     * refilter scans it again from the start, so the option lists can only ever hold values
     * present in it.
     */
    private ArrayList<Vehicle> vehicleList = new ArrayList<>();
    /**
     * Rows are indexed by category, 0 to 4, and a row's position is also the request code of its
     * picker. The adapter holds this same list object, so rows must be changed in place or with
     * set(); assigning a new list to this field would leave the adapter showing the old one.
     */
    ArrayList<VehicleData> vehicleData = new ArrayList<>();
    /**
     * yearsOfManufacture, taxonomies, cylinders, keys and paths are never shown as rows.
     * validateUnsetArrays copies their first entries into chosenVehicle.
     */
    private ArrayList<VehicleData> yearsOfManufacture = new ArrayList<>();
    private ArrayList<VehicleData> brands = new ArrayList<>();
    /**
     * seriesBfBtIntModel holds one combined label per distinct series group. series, buildFrom,
     * buildTo and internalModels get an entry only when that label was new, so index j of each
     * sub-list belongs to label j.
     */
    private ArrayList<VehicleData> seriesBfBtIntModel = new ArrayList<>();
    private ArrayList<VehicleData> series = new ArrayList<>();
    private ArrayList<VehicleData> models = new ArrayList<>();
    private ArrayList<VehicleData> fuels = new ArrayList<>();
    private ArrayList<VehicleData> internalModels = new ArrayList<>();
    private ArrayList<VehicleData> powers = new ArrayList<>();
    private ArrayList<VehicleData> capacities = new ArrayList<>();
    private ArrayList<VehicleData> taxonomies = new ArrayList<>();
    private ArrayList<VehicleData> cylinders = new ArrayList<>();
    /**
     * powerCapacityEngineCodes pairs with powers, capacities and engineCodes under the same
     * alignment rule as the series group.
     */
    private ArrayList<VehicleData> powerCapacityEngineCodes = new ArrayList<>();
    private ArrayList<VehicleData> buildFrom = new ArrayList<>();
    private ArrayList<VehicleData> buildTo = new ArrayList<>();
    private ArrayList<VehicleData> engineCodes = new ArrayList<>();
    /**
     * keys and paths receive one element per candidate whose hidden values are collected, in the
     * same order as the hidden option lists.
     */
    private ArrayList<VehicleKey[]> keys = new ArrayList<>();
    private ArrayList<List<String>> paths = new ArrayList<>();
    /**
     * Filled asynchronously by checkVehiclesInGarage and null until its first result arrives;
     * newEmptyVehicle only reads its size.
     */
    List<GarageVehicle> garageVehicles;

    private String activityTitle;

    /**
     * Tells, per category row, whether resetItems may return a confirmed row to its placeholder
     * after an earlier row changes. It is read with get(k) for k from 1 to 4.
     */
    private HashMap<Integer, Boolean> fieldsToReset = new HashMap<>();

    /**
     * addItem changes a row's editable flag only while setEditability is true, and its valid flag
     * only while setValidity is also true. fillListsWithVehicleData runs with editability on and
     * validity off, then flips both, so later refilters leave the row flags to
     * validateUnsetArrays.
     */
    private boolean setEditability = true;
    private boolean setValidity = false;

    /**
     * Blocks a second tap from opening another picker while one is being started. The click
     * listener sets it; getDataForSelectedCategory and the data observer clear it.
     */
    boolean lock = false;
    private VehicleIdentDataFormatter vIDataFormatter;

    /**
     * downloadDiaxContent replaces this with a fresh instance. save checks the visibility of
     * whichever instance is current, and onDestroy dismisses that one.
     */
    TransparentProgressDialog progressDialog = new TransparentProgressDialog();

    /**
     * Recomputed whenever a series label is built. It is passed to formatSeriesCriteria and, as
     * IS_BMW, to the series picker.
     */
    private boolean isBMW = false;

    @Override
    protected int getLabel() {
        return R.string.semi_auto_ident_overview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_veh_ident_overview);
        vIDataFormatter = new VehicleIdentDataFormatter(this);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemDecoration itemDecoration =
                new DividerItemDecoration(this, 1);
        recyclerView.addItemDecoration(itemDecoration);

        // Rows, candidates, the chosen vehicle and the reset flags all come from the starting
        // intent. getExtras() is dereferenced directly, so this screen must be started with these
        // extras.
        vehicleData = (ArrayList<VehicleData>) getIntent().getExtras().get("vehicle_data");
        vehicleList = getIntent().getExtras().getParcelableArrayList("identified_vehicle_list");
        chosenVehicle = getIntent().getExtras().getParcelable("identified_chosen_vehicle");
        fieldsToReset = (HashMap<Integer, Boolean>) getIntent().getSerializableExtra("fields_to_reset");

        // The adapter is given the list the field refers to, so later row changes appear after
        // notifyDataSetChanged.
        adapter = new VehicleDataAdapter(vehicleData);
        recyclerView.setAdapter(adapter);

        // The observer is registered before fillListsWithVehicleData, so the notifyDataSetChanged
        // at the end of that method already runs onChanged and sets Done from the filled rows.
        addDataChangedListener();
        // Starts the garage fetch; its result is used only to number the name of an empty vehicle.
        checkVehiclesInGarage();

        // With no candidates, the option lists stay empty and the rows keep the state they arrived
        // with in the intent.
        if (vehicleList != null && vehicleList.size() > 0) {
            fillListsWithVehicleData(vehicleList);
        }

        // The button starts enabled. Only onChanged disables it, when it finds an unfinished row.
        toolbarOk.enable();
    }

    @OnClick(R.id.button_done) void storeYourCar() {
        // VIN and vehicle id are taken from the first candidate before saving, because saveVehicle
        // looks up the garage entry by the VIN of the vehicle it builds from chosenVehicle.
        fillMissingVehicleData();
        saveVehicle(chosenVehicle);
    }

    private void addDataChangedListener() {
        // onChanged runs on every notifyDataSetChanged from this class. It walks the rows in order
        // and disables Done at the first row that is invalid or has a null value. Done is enabled
        // and lock cleared only when every row passed and the last row is not editable; otherwise
        // the button keeps its earlier state. Example with five rows: rows 0 to 4 all valid but
        // row 4 editable, so the loop ends without calling either enable or disable.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int listSize = vehicleData.size();
                for (int i = 0; i < listSize; i++) {
                    if (!vehicleData.get(i).isValid() || vehicleData.get(i).getValue() == null) {
                        toolbarOk.disable();
                        return;
                    }

                    if (i == listSize - 1 && !vehicleData.get(i).isEditable()) {
                        toolbarOk.enable();
                        lock = false;
                    }
                }
            }
        });
    }

    /**
     * Opens the picker for one category. requestCode is the tapped row position and comes back
     * unchanged as the result's request code, which onActivityResult uses as the row index. Before
     * each start, filterSelection refills that category's option lists from the candidates that
     * agree with every earlier row.
     */
    final void getDataForSelectedCategory(int requestCode) {
        Intent intent = new Intent(this, SelectMissingVehicleIdentOptionActivity.class);
        switch (requestCode) {
            case 0:     // Brand
                activityTitle = getString(R.string.title_add_car_brand);
                filterSelection(0);
                intent.putParcelableArrayListExtra("vehicle_data", brands);
                intent.putExtra("activity_title", activityTitle);
                startActivityWithDefaultAnimationForResult(intent, requestCode);
                break;
            // Series groups go out as the combined labels plus their four index-aligned parts, so
            // the picker can return a position that onActivityResult reads from series, buildFrom,
            // buildTo and internalModels.
            case 1:     // Series, Build From, Build To, Internal Model
                activityTitle = getString(R.string.title_add_car_series);
                // While the brand row is still default, brands is refilled first. queryArray for
                // category 1 consults brands.size() to decide whether a candidate without a brand
                // may pass.
                if (vehicleData.get(0).isDefault()) {
                    filterSelection(0);
                }
                filterSelection(1);
                intent.putParcelableArrayListExtra("vehicle_data", seriesBfBtIntModel);
                intent.putParcelableArrayListExtra("vehicle_data_mod", series);
                intent.putParcelableArrayListExtra("vehicle_data_bdf", buildFrom);
                intent.putParcelableArrayListExtra("vehicle_data_bdt", buildTo);
                intent.putParcelableArrayListExtra("vehicle_data_im", internalModels);
                intent.putExtra("activity_title", activityTitle);
                intent.putExtra("IS_BMW", isBMW);
                startActivityWithDefaultAnimationForResult(intent, requestCode);
                break;
            case 2:     // Fuel
                activityTitle = getString(R.string.title_add_car_fuel);
                // Same ordering for fuel: a default series row has its lists refilled before fuels
                // are queried, since queryArray checks seriesBfBtIntModel.size() for candidates
                // without series data.
                if (vehicleData.get(1).isDefault()) {
                    filterSelection(1);
                }
                filterSelection(2);
                intent.putParcelableArrayListExtra("vehicle_data", fuels);
                intent.putExtra("activity_title", activityTitle);
                startActivityWithDefaultAnimationForResult(intent, requestCode);
                break;
            case 3:     // Model / Type
                activityTitle = getString(R.string.title_add_car_type);
                filterSelection(3);
                intent.putParcelableArrayListExtra("vehicle_data", models);
                intent.putExtra("activity_title", activityTitle);
                startActivityWithDefaultAnimationForResult(intent, requestCode);
                break;
            // Power, capacity and engine code travel as combined labels plus three aligned
            // sub-lists, as in case 1.
            case 4:     // PowerCapacityEngine
                activityTitle = getString(R.string.title_add_car_power);
                filterSelection(4);
                intent.putParcelableArrayListExtra("vehicle_data", powerCapacityEngineCodes);
                intent.putParcelableArrayListExtra("vehicle_data_pow", powers);
                intent.putParcelableArrayListExtra("vehicle_data_cap", capacities);
                intent.putParcelableArrayListExtra("vehicle_data_eng", engineCodes);
                intent.putExtra("activity_title", activityTitle);
                startActivityWithDefaultAnimationForResult(intent, requestCode);
                break;
            // Positions outside 0 to 4 start nothing, and the intent built above is dropped.
            default:
                break;
        }
        // The lock is released as soon as the picker has been started, so it guards only the span
        // between the tap and the start call.
        lock = false;
    }

    /**
     * Copies the VIN and the vehicle id of the first listed vehicle into the chosen vehicle.
     */
    private void fillMissingVehicleData() {

        // Each field is copied only when the first candidate has it, so a null VIN or id leaves
        // the value chosenVehicle already had.
        if (vehicleList != null && !vehicleList.isEmpty() && vehicleList.get(0) != null) {
            if (vehicleList.get(0).getVin() != null) {
                chosenVehicle.setVin(vehicleList.get(0).getVin());
            }

            if (vehicleList.get(0).getVehicleId() != null) {
                chosenVehicle.setVehicleId(vehicleList.get(0).getVehicleId());
            }
        }
    }

    /**
     * Handles a picker's answer. The request code equals the row position. The extras carry the
     * chosen item, its index into the aligned sub-lists, and the inner index that is stored on the
     * row for filterSelection.
     */
    @Override protected void onActivityResult(int resultRequestCode, int resultCode, Intent data) {
        super.onActivityResult(resultRequestCode, resultCode, data);
        VehicleData vehicleDataItem;

        // Request code 61 closes this screen; the checks below still run on the same result.
        if (resultRequestCode == 61) {
            finish();
        }

        // Any result other than RESULT_OK leaves the rows and chosenVehicle untouched and skips
        // the refresh.
        if (resultCode == RESULT_OK) {
            vehicleDataItem = (VehicleData) data.getExtras().get("vehicle_data_item");
            int listPosition = data.getExtras().getInt("vehicle_data_index");
            int listInnerPosition = data.getExtras().getInt("vehicle_data_inner_index");

            // The row is updated field by field, so the same object stays in place inside the list
            // the adapter shows.
            if (vehicleDataItem != null) {
                vehicleData.get(resultRequestCode).setId(vehicleDataItem.getId());
                vehicleData.get(resultRequestCode).setType(vehicleDataItem.getType());
                vehicleData.get(resultRequestCode).setValue(vehicleDataItem.getValue());
                vehicleData.get(resultRequestCode).setCode(vehicleDataItem.getCode());
                vehicleData.get(resultRequestCode).setValid(true);
                vehicleData.get(resultRequestCode).setIsDefault(false);
                vehicleData.get(resultRequestCode).setEditable(vehicleDataItem.isEditable());
                vehicleData.get(resultRequestCode).setKey(vehicleDataItem.getKey());
                // filterSelection later uses innerPosition to read the chosen series or power
                // parts from their sub-lists.
                vehicleData.get(resultRequestCode).setInnerPosition(listInnerPosition);

                // Later rows, from request code + 1 up to 4, that are valid and flagged in
                // fieldsToReset go back to their placeholder title, invalid and editable, before
                // the switch below recomputes them.
                resetItems(resultRequestCode, 5);

                Criteria criteria;
                // The switch uses the type returned with the item, not the request code. Each case
                // writes the matching criteria into chosenVehicle and then refilters every later
                // category with validateUnsetArrays, which can fill them in, turn them into
                // placeholders or make them editable again.
                switch (vehicleData.get(resultRequestCode).getType()) {
                    case 0:   // Brand
                        criteria = new Criteria();
                        criteria.setValue(vehicleData.get(resultRequestCode).getValue());
                        criteria.setCode(vehicleData.get(resultRequestCode).getCode());
                        chosenVehicle.getVehicleClassification().setBrandCriteria(criteria);
                        validateUnsetArrays(0, vehicleData.size());
                        break;
                    case 1:  // Series, Build From, Build To, Internal Model
                        criteria = new Criteria();
                        // listPosition indexes the four sub-lists, which were filled in step with
                        // seriesBfBtIntModel just before the picker opened. Example: picking the
                        // third label (listPosition 2) stores series.get(2), buildFrom.get(2),
                        // buildTo.get(2) and internalModels.get(2).
                        criteria.setValue(series.get(listPosition).getValue());
                        criteria.setCode(series.get(listPosition).getCode());
                        chosenVehicle.getVehicleClassification().setSeriesCriteria(criteria);
                        criteria = new Criteria();
                        criteria.setValue(buildFrom.get(listPosition).getValue());
                        criteria.setCode(buildFrom.get(listPosition).getCode());
                        chosenVehicle.getVehicleClassification().setBuildFromCriteria(criteria);
                        criteria = new Criteria();
                        criteria.setValue(buildTo.get(listPosition).getValue());
                        criteria.setCode(buildTo.get(listPosition).getCode());
                        chosenVehicle.getVehicleClassification().setBuildToCriteria(criteria);
                        criteria = new Criteria();
                        criteria.setValue(internalModels.get(listPosition).getValue());
                        criteria.setCode(internalModels.get(listPosition).getCode());
                        chosenVehicle.getVehicleClassification().setInternalModelCriteria(criteria);
                        validateUnsetArrays(1, vehicleData.size());
                        break;
                    case 2:    // Fuel
                        criteria = new Criteria();
                        criteria.setValue(vehicleData.get(resultRequestCode).getValue());
                        criteria.setCode(vehicleData.get(resultRequestCode).getCode());
                        chosenVehicle.getVehicleClassification().setFuelTypeCriteria(criteria);
                        validateUnsetArrays(2, vehicleData.size());
                        break;
                    case 3:   // Model / Type
                        criteria = new Criteria();
                        criteria.setValue(vehicleData.get(resultRequestCode).getValue());
                        criteria.setCode(vehicleData.get(resultRequestCode).getCode());
                        chosenVehicle.getVehicleClassification().setModelCriteria(criteria);
                        validateUnsetArrays(3, vehicleData.size());
                        break;
                    case 4:   // PowerCapacityEngine
                        criteria = new Criteria();
                        // Same alignment for powers, capacities and engineCodes against
                        // powerCapacityEngineCodes.
                        criteria.setValue(powers.get(listPosition).getValue());
                        criteria.setCode(powers.get(listPosition).getCode());
                        chosenVehicle.getVehicleClassification().setPowerCriteria(criteria);
                        criteria = new Criteria();
                        criteria.setValue(capacities.get(listPosition).getValue());
                        criteria.setCode(capacities.get(listPosition).getCode());
                        chosenVehicle.getVehicleClassification().setCapacityCriteria(criteria);
                        criteria = new Criteria();
                        criteria.setValue(engineCodes.get(listPosition).getValue());
                        criteria.setCode(engineCodes.get(listPosition).getCode());
                        chosenVehicle.getVehicleClassification().setEngineCriteria(criteria);
                        validateUnsetArrays(4, vehicleData.size());
                        break;
                    default:
                        break;
                }
            }
            // Triggers onChanged, which re-evaluates the Done button for the new row states.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The chain runs on the IO scheduler and delivers on the main thread. It looks up the garage
     * entry by VIN, then connects the vehicle to the current account, merged with that entry when
     * one exists. It then applies the gas price step from CostProvider and reads the garage entry
     * again by the returned VIN.
     */
    private void saveVehicle(final Vehicle vehicle) {
        progressDialog.show(getSupportFragmentManager(), "progressDialog");

        // A save chain already running is cancelled, so only one connect request feeds the
        // handlers below.
        if (vehicleSubscription != null && !vehicleSubscription.isUnsubscribed()) {
            vehicleSubscription.unsubscribe();
            vehicleSubscription = null;
        }

        final ConnectedVehicle connectedVehicle;

        // if vehicle is null, create a new car with an empty vehicle classification object
        if (vehicle == null) {
            connectedVehicle = newEmptyVehicle();
        } else {
            connectedVehicle = new ConnectedVehicle(vehicle);
        }

        // The flag is forced to false after construction, so even the empty vehicle, which
        // newEmptyVehicle marks as new, goes out with it false.
        connectedVehicle.setNewVehicle(false);

        // A power value of exactly "U/K" is cleared to null before saving; any other value, null
        // included, is kept. getPowerCriteria() must be non-null here, which newEmptyVehicle
        // ensures for the empty case.
        if (connectedVehicle.getVehicleClassification().getPowerCriteria().getValue() != null
                && connectedVehicle.getVehicleClassification()
                .getPowerCriteria()
                .getValue()
                .equals("U/K")) {
            connectedVehicle.getVehicleClassification().getPowerCriteria().setValue(null);
        }

        // The keys are read once, so both connect branches send the same array.
        final VehicleKey[] allVehicleKeys = connectedVehicle.getVehicleClassification().getAllVehicleKeys();

        vehicleSubscription = garageVehicleProvider.getGarageVehicleByVin(connectedVehicle.getVin())
                .flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
                    @Override public Observable<GarageVehicle> call(final GarageVehicle garageVehicleFromGarage) {
                        // A null result, or one reporting isNoVehicle, counts as no garage entry,
                        // and connectVehicle then gets null instead of a merged GarageVehicle.
                        if (garageVehicleFromGarage != null && !garageVehicleFromGarage.isNoVehicle()) {
                            GarageVehicle garageVehicle =
                                    new GarageVehicle(connectedVehicle, garageVehicleFromGarage);
                            return connectedVehicleProvider.connectVehicle(accountDataProvider.getAccountManager()
                                    .getCurrentUser()
                                    .getAccountId(), garageVehicle, allVehicleKeys);
                        } else {
                            return connectedVehicleProvider.connectVehicle(accountDataProvider.getAccountManager()
                                    .getCurrentUser()
                                    .getAccountId(), null, allVehicleKeys);
                        }
                    }
                })
                .flatMap(mCostProvider.getCurrentGasPriceFunc(connectedVehicle))
                .flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
                    @Override public Observable<GarageVehicle> call(final GarageVehicle garageVehicle) {
                        // The dialog is dismissed once the connect and gas price steps have
                        // produced a vehicle; the last lookup runs without it.
                        progressDialog.dismiss();
                        return garageVehicleProvider.getGarageVehicleByVin(garageVehicle.getVin());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GarageVehicle>() {
                    @Override public void onCompleted() {
                    }

                    // An error is logged, passed to onCrash for the user-facing handling, given to
                    // the cost provider's own error check, and the dialog is closed.
                    @Override public void onError(Throwable e) {
                        Timber.e(e, "connecting car to an account failed");
                        onCrash(e);
                        mCostProvider.errorCheckCostVehicleLevel(e);
                        progressDialog.dismiss();
                    }

                    // With no Diax state, the screen finishes with VEHICLE_CREATED set to true.
                    // Otherwise the refreshed garage vehicle goes on to downloadDiaxContent, which
                    // waits for the dongle before the screen ends.
                    @Override public void onNext(GarageVehicle disconnectedVehicle) {
                        if (diaxIdentProvider.getDiaxState() == null) {
                            progressDialog.dismiss();
                            Intent resultIntent = new Intent().putExtra("VEHICLE_CREATED", true);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        } else {
                            downloadDiaxContent(disconnectedVehicle);
                        }
                    }
                });
    }

    /**
     * Builds a placeholder vehicle for when nothing was chosen: blank strings for text criteria,
     * "0" for numeric ones, no keys, a tank capacity of 50 and taxonomy "Unknown".
     */
    ConnectedVehicle newEmptyVehicle() {
        String identBaseName = getString(R.string.unidentified_car);
        // Called when no vehicle was chosen, so chosenVehicle may be null and give no VIN.
        String disconnectedVin = chosenVehicle != null ? chosenVehicle.getVin() : null;
        // The garage count is appended when garageVehicles is known and non-empty. Example: with
        // two cars in the garage, the name is the unidentified-car string followed by 2; with
        // none, or before the garage has loaded, it is the plain string.
        if (garageVehicles != null && garageVehicles.size() > 0) {
            identBaseName = identBaseName + garageVehicles.size();
        }

        // Every criterion that saveVehicle reads directly, such as the power criteria, is set
        // here, so none of those getters return null for this vehicle.
        VehicleClassification classification = new VehicleClassification();

        classification.setVehicleKeys(new VehicleKey[] {});

        Criteria criteria = new Criteria();
        criteria.setValue(" ");
        classification.setBrandCriteria(criteria);

        criteria = new Criteria();
        criteria.setValue(" ");
        classification.setModelCriteria(criteria);

        criteria = new Criteria();
        criteria.setValue(" ");
        classification.setBodyTypeCriteria(criteria);

        criteria = new Criteria();
        criteria.setValue("0");
        classification.setBuildFromCriteria(criteria);

        criteria = new Criteria();
        criteria.setValue("0");
        classification.setCapacityCriteria(criteria);

        criteria = new Criteria();
        criteria.setValue(" ");
        classification.setFuelTypeCriteria(criteria);

        criteria = new Criteria();
        criteria.setValue("0");
        classification.setPowerCriteria(criteria);

        classification.setTankCapacity(50);
        classification.setTaxonomy("Unknown");

        criteria = new Criteria();
        criteria.setValue("0");
        classification.setYearOfManufacturingCriteria(criteria);

        // The VIN is that of chosenVehicle when one exists, so the garage lookup in saveVehicle
        // still searches by it; it may be null.
        ConnectedVehicle vehicle = new ConnectedVehicle();
        vehicle.setVehicleClassification(classification);
        vehicle.setVin(disconnectedVin);
        // Requires a logged-in user, since getCurrentUser() is dereferenced directly.
        vehicle.setAccountId(accountDataProvider.getAccountManager().getCurrentUser().getAccountId());
        vehicle.setNewVehicle(true);

        vehicle.setName(identBaseName);

        return vehicle;
    }

    private void checkVehiclesInGarage() {
        // Fetches the garage and keeps only its vehicle list; an error is ignored and
        // garageVehicles stays null.
        garageVehicleProvider.getGarage().map(Garage::getVehicles).subscribe(new Subscriber<List<GarageVehicle>>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(List<GarageVehicle> vehicles) {
                garageVehicles = vehicles;
            }
        });
    }

    /**
     * Builds all option lists once at startup from every candidate, then sets the five rows. Each
     * candidate adds its brand, fuel and model. It adds its series group only when series, build
     * from, build to and internal model are all present, and its power group only when power,
     * capacity and engine all are. Index i is stored as the inner position of every entry added
     * for candidate i.
     */
    private void fillListsWithVehicleData(ArrayList<Vehicle> vehicles) {
        int listSize = vehicles.size();

        VehicleClassification vehicleClassification;
        for (int i = 0; i < listSize; i++) {

            vehicleClassification = vehicles.get(i).getVehicleClassification();

            addItem(vehicles.get(i), brands, 0, vehicleClassification.getBrandCriteria().getValue(),
                    vehicleClassification.getBrandCriteria().getCode(), i, null);

            // Hidden values (taxonomy, cylinders, year, keys, paths) are collected only for
            // candidates whose full series group produced a new label, so they follow the series
            // list.
            if (vehicleClassification.getSeriesCriteria().getValue() != null
                    && vehicleClassification.getBuildFromCriteria().getValue() != null
                    && vehicleClassification.getBuildToCriteria().getValue() != null
                    && vehicleClassification.getInternalModelCriteria().getValue() != null) {

                // The brand is compared case-insensitively with entry 1 of
                // VehicleIdentDataFormatter.popularVehicleBrands; a null brand gives false.
                isBMW = vehicleClassification.getBrandCriteria().getValue() != null
                        && vehicleClassification.getBrandCriteria().getValue().toUpperCase().contains(VehicleIdentDataFormatter.popularVehicleBrands[1].toUpperCase());

                // Label shape is "series (from - to) [internal model]". Each part goes through the
                // formatter's checks before being joined.
                String series = String.format("%s (%s - %s) [%s]",
                        vIDataFormatter.formatSeriesCriteria(
                                vehicleClassification.getSeriesCriteria().getValue(),
                                isBMW,
                                getString(R.string.bmw_series_suffix)),
                        vIDataFormatter.checkIfValueIsInfinityOrNull(
                                vehicleClassification.getBuildFromCriteria().getValue(), true, false, true),
                        vIDataFormatter.checkIfValueIsInfinityOrNull(
                                vehicleClassification.getBuildToCriteria().getValue(), true, true, true),
                        vIDataFormatter.checkIfValueIsInfinityOrNull(
                                vehicleClassification.getInternalModelCriteria().getValue(), false, false, false));

                // When this label already existed, addItem drops the new entry and returns true,
                // and the sub-lists are skipped so they stay aligned with the labels. Example: two
                // candidates with identical series data add one label and one set of parts.
                boolean duplicateRemoved = addItem(vehicles.get(i), seriesBfBtIntModel, 1,
                        series, "", i, null);

                if (!duplicateRemoved) {
                    addItem(vehicles.get(i), this.series, 11, vehicleClassification.getSeriesCriteria().getValue(),
                            vehicleClassification.getSeriesCriteria().getCode(), i, null);
                    addItem(vehicles.get(i), buildFrom, 12, vehicleClassification.getBuildFromCriteria().getValue(),
                            vehicleClassification.getBuildFromCriteria().getCode(), i, null);
                    addItem(vehicles.get(i), buildTo, 13, vehicleClassification.getBuildToCriteria().getValue(),
                            vehicleClassification.getBuildToCriteria().getCode(), i, null);
                    addItem(vehicles.get(i), internalModels, 14,
                            vehicleClassification.getInternalModelCriteria().getValue(),
                            vehicleClassification.getInternalModelCriteria().getCode(), i, null);

                    addItem(vehicles.get(i), taxonomies, 7, vehicleClassification.getTaxonomy(), "", i, null);
                    addItem(vehicles.get(i), cylinders, 8,
                            vehicleClassification.getCylindersCriteria().getValue(),
                            vehicleClassification.getCylindersCriteria().getCode(), i, null);
                    addItem(vehicles.get(i), yearsOfManufacture, 51,
                            vehicleClassification.getYearOfManufacturingCriteria().getValue(),
                            vehicleClassification.getYearOfManufacturingCriteria().getCode(), i, null);
                    keys.add(vehicleClassification.getAllVehicleKeys());
                    paths.add(vehicleClassification.getPaths());
                }
            }
            // Fuel and model are added whether or not the series group was complete; addItem
            // ignores a null value.
            addItem(vehicles.get(i), fuels, 2, vehicleClassification.getFuelTypeCriteria().getValue(),
                    vehicleClassification.getFuelTypeCriteria().getCode(), i, null);
            addItem(vehicles.get(i), models, 3, vehicleClassification.getModelCriteria().getValue(),
                    vehicleClassification.getModelCriteria().getCode(), i, null);

            if (vehicleClassification.getPowerCriteria().getValue() != null
                    && vehicleClassification.getCapacityCriteria().getValue() != null
                    && vehicleClassification.getEngineCriteria().getValue() != null) {

                // Label shape is "power; capacity; engine", each part formatted first.
                String fourthIdentData = String.format("%s; %s; %s",
                        vIDataFormatter.formatPowerCriteria(vehicleClassification.getPowerCriteria().getValue()),
                        vIDataFormatter.checkIfValueIsInfinityOrNull(
                                vehicleClassification.getCapacityCriteria().getValue(), false, false, false),
                        vIDataFormatter.formatEngineCriteria(vehicleClassification.getEngineCriteria().getValue()));

                boolean duplicateRemoved = addItem(vehicles.get(i), powerCapacityEngineCodes, 4,
                        fourthIdentData, "", i, null);

                if (!duplicateRemoved) {
                    addItem(vehicles.get(i), powers, 41, vehicleClassification.getPowerCriteria().getValue(),
                            vehicleClassification.getPowerCriteria().getCode(), i, null);
                    addItem(vehicles.get(i), capacities, 42, vehicleClassification.getCapacityCriteria().getValue(),
                            vehicleClassification.getCapacityCriteria().getCode(), i, null);
                    addItem(vehicles.get(i), engineCodes, 43, vehicleClassification.getEngineCriteria().getValue(),
                            vehicleClassification.getEngineCriteria().getCode(), i, null);
                }
            }
        }

        // From here on addItem no longer changes row flags; the blocks below set them, and later
        // validateUnsetArrays does.
        setValidity = true;
        setEditability = false;

        // A single distinct brand is filled in and copied into chosenVehicle from its entry, which a
        // candidate without a brand does not add. Two or more leave the row editable, as addItem set
        // it. None marks the row default but valid, so it does not keep the OK button disabled.
        if (brands.size() == 1) {
            vehicleData.get(0).setValue(brands.get(0).getValue());
            vehicleData.get(0).setIsDefault(false);
            vehicleData.get(0).setEditable(false);
            vehicleData.get(0).setValid(true);
            chosenVehicle.getVehicleClassification()
                    .setBrandCriteria(new Criteria(brands.get(0).getValue(), brands.get(0).getCode()));
        } else if (brands.size() == 0) {
            vehicleData.get(0).setIsDefault(true);
            vehicleData.get(0).setEditable(false);
            vehicleData.get(0).setValid(true);
        }

        // The series group follows the brand pattern. One label fills row 1 and copies the four
        // parts at index 0 into chosenVehicle; none gives a default but valid row; more than one
        // keeps the row as addItem left it.
        if (seriesBfBtIntModel.size() == 1) {
            vehicleData.get(1).setValue(seriesBfBtIntModel.get(0).getValue());
            vehicleData.get(1).setIsDefault(false);
            vehicleData.get(1).setEditable(false);
            vehicleData.get(1).setValid(true);
            chosenVehicle.getVehicleClassification()
                    .setSeriesCriteria(new Criteria(series.get(0).getValue(), series.get(0).getCode()));
            chosenVehicle.getVehicleClassification()
                    .setBuildFromCriteria(new Criteria(buildFrom.get(0).getValue(), buildFrom.get(0).getCode()));
            chosenVehicle.getVehicleClassification()
                    .setBuildToCriteria(new Criteria(buildTo.get(0).getValue(), buildTo.get(0).getCode()));
            chosenVehicle.getVehicleClassification()
                    .setInternalModelCriteria(new Criteria(internalModels.get(0).getValue(), internalModels.get(0).getCode()));
        } else if (seriesBfBtIntModel.size() == 0) {
            vehicleData.get(1).setIsDefault(true);
            vehicleData.get(1).setEditable(false);
            vehicleData.get(1).setValid(true);
        }

        if (fuels.size() == 1) {
            vehicleData.get(2).setValue(fuels.get(0).getValue());
            vehicleData.get(2).setIsDefault(false);
            vehicleData.get(2).setEditable(false);
            vehicleData.get(2).setValid(true);
            chosenVehicle.getVehicleClassification()
                    .setFuelTypeCriteria(new Criteria(fuels.get(0).getValue(), fuels.get(0).getCode()));
        } else if (fuels.size() == 0) {
            vehicleData.get(2).setIsDefault(true);
            vehicleData.get(2).setEditable(false);
            vehicleData.get(2).setValid(true);
        }

        if (models.size() == 1) {
            vehicleData.get(3).setValue(models.get(0).getValue());
            vehicleData.get(3).setIsDefault(false);
            vehicleData.get(3).setEditable(false);
            vehicleData.get(3).setValid(true);
            chosenVehicle.getVehicleClassification()
                    .setModelCriteria(new Criteria(models.get(0).getValue(), models.get(0).getCode()));
        } else if (models.size() == 0) {
            vehicleData.get(3).setIsDefault(true);
            vehicleData.get(3).setEditable(false);
            vehicleData.get(3).setValid(true);
        }

        // Same pattern for the power group, copying powers, capacities and engineCodes at index 0.
        if (powerCapacityEngineCodes.size() == 1) {
            vehicleData.get(4).setValue(powerCapacityEngineCodes.get(0).getValue());
            vehicleData.get(4).setIsDefault(false);
            vehicleData.get(4).setEditable(false);
            vehicleData.get(4).setValid(true);
            chosenVehicle.getVehicleClassification()
                    .setPowerCriteria(new Criteria(powers.get(0).getValue(), powers.get(0).getCode()));
            chosenVehicle.getVehicleClassification()
                    .setCapacityCriteria(new Criteria(capacities.get(0).getValue(), capacities.get(0).getCode()));
            chosenVehicle.getVehicleClassification()
                    .setEngineCriteria(new Criteria(engineCodes.get(0).getValue(), engineCodes.get(0).getCode()));
        } else if (powerCapacityEngineCodes.size() == 0) {
            vehicleData.get(4).setIsDefault(true);
            vehicleData.get(4).setEditable(false);
            vehicleData.get(4).setValid(true);
        }

        // Notifies the adapter so onChanged computes the first Done state from the filled rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * Refills the option lists for one category from the candidates that agree with the rows
     * before it. The map built first holds, for each earlier row i, its value when valid and not
     * default, "default" when default, or "null" otherwise. For rows 1 and 4, the chosen parts are
     * added under keys 11 to 14 and 41 to 43, read from the sub-lists at the row's inner position.
     */
    private void filterSelection(int requestCode) {
        Map<Integer, String> criteriaSelectionValues = new HashMap<>();
        for (int i = 0; i < requestCode; i++) {
            // Example: requestCode 2 with a confirmed brand "A" and a default series row gives the
            // map {0: "A", 1: "default"}.
            if (vehicleData.get(i).isValid() && !vehicleData.get(i).isDefault()) {
                if (i == 1) {
                    criteriaSelectionValues.put(11, series.get(vehicleData.get(i).getInnerPosition()).getValue());
                    criteriaSelectionValues.put(12, buildFrom.get(vehicleData.get(i).getInnerPosition()).getValue());
                    criteriaSelectionValues.put(13, buildTo.get(vehicleData.get(i).getInnerPosition()).getValue());
                    criteriaSelectionValues.put(14,
                            internalModels.get(vehicleData.get(i).getInnerPosition()).getValue());
                } else if (i == 4) {
                    criteriaSelectionValues.put(41, powers.get(vehicleData.get(i).getInnerPosition()).getValue());
                    criteriaSelectionValues.put(42,
                            capacities.get(vehicleData.get(i).getInnerPosition()).getValue());
                    criteriaSelectionValues.put(43,
                            engineCodes.get(vehicleData.get(i).getInnerPosition()).getValue());
                }

                criteriaSelectionValues.put(i, vehicleData.get(i).getValue());
            } else if (vehicleData.get(i).isDefault()) {
                criteriaSelectionValues.put(i, "default");
            } else {
                criteriaSelectionValues.put(i, "null");
            }
        }

        // The category's lists are cleared before queryArray refills them. Codes above 4 land in
        // default, which refills the hidden lists instead of a visible row.
        switch (requestCode) {
            case 0:
                brands.clear();
                queryArray(criteriaSelectionValues, requestCode);
                break;
            case 1:
                seriesBfBtIntModel.clear();
                series.clear();
                buildFrom.clear();
                buildTo.clear();
                internalModels.clear();
                queryArray(criteriaSelectionValues, requestCode);
                break;
            case 2:
                fuels.clear();
                queryArray(criteriaSelectionValues, requestCode);
                break;
            case 3:
                models.clear();
                queryArray(criteriaSelectionValues, requestCode);
                break;
            case 4:
                powerCapacityEngineCodes.clear();
                powers.clear();
                capacities.clear();
                engineCodes.clear();
                queryArray(criteriaSelectionValues, requestCode);
            default:
                taxonomies.clear();
                cylinders.clear();
                yearsOfManufacture.clear();
                keys.clear();
                paths.clear();
                queryArray(criteriaSelectionValues, requestCode);
                break;
        }
    }

    /**
     * Keeps the candidates that pass the filters for every category below requestCode, and adds
     * their values for requestCode to the matching lists. A candidate with a value for category k
     * passes when the filter entry is "default" or equals that value. A candidate without a value
     * passes only while that category's option list is empty.
     */
    private void queryArray(Map<Integer, String> filter, int requestCode) {

        boolean isValid;

        VehicleClassification vehicleIdentData;
        // Used as the inner position of new entries. For the series and power groups it advances
        // only when a label was new, so it stays equal to the index of the parts in their
        // sub-lists.
        int insertPosition = 0;
        int listSize = vehicleList.size();

        for (int i = 0; i < listSize; i++) {

            isValid = true;

            // isValid is never reset inside this loop, so one failed category excludes the
            // candidate. The break statements leave only the switch, not the loop.
            for (int k = 0; k < requestCode; k++) {
                switch (k) {
                    case 0:
                        if (vehicleList.get(i).getVehicleClassification().getBrandCriteria().getValue() != null) {
                            if (!filter.get(k).equals("default")
                                    && !vehicleList.get(i).getVehicleClassification().getBrandCriteria().getValue().equals(filter.get(k))) {
                                isValid = false;
                                break;
                            } else {
                                Timber.d("IDENT: filering selection, added: " + filter.get(k));
                            }
                        } else {
                            // Example: if brands holds any entry, a candidate with no brand is
                            // excluded; if brands is empty, it passes.
                            if (brands.size() != 0) {
                                isValid = false;
                            }
                        }
                        break;
                    case 1:
                        if (vehicleList.get(i).getVehicleClassification().getSeriesCriteria().getValue() != null
                                && vehicleList.get(i).getVehicleClassification().getBuildFromCriteria().getValue() != null
                                && vehicleList.get(i).getVehicleClassification().getBuildToCriteria().getValue() != null
                                && vehicleList.get(i).getVehicleClassification().getInternalModelCriteria().getValue() != null) {

                            // For the series group, all four parts must equal the map entries 11
                            // to 14; a mismatch in any part excludes the candidate.
                            if (!filter.get(k).equals("default") && (!vehicleList.get(i).getVehicleClassification()
                                    .getSeriesCriteria()
                                    .getValue()
                                    .equals(filter.get(11))
                                    || !vehicleList.get(i).getVehicleClassification().getBuildFromCriteria().getValue()
                                    .equals(filter.get(12))
                                    || !vehicleList.get(i)
                                    .getVehicleClassification()
                                    .getBuildToCriteria()
                                    .getValue()
                                    .equals(filter.get(13))
                                    || !vehicleList.get(i).getVehicleClassification().getInternalModelCriteria().getValue()
                                    .equals(filter.get(14)))) {
                                isValid = false;
                                break;
                            } else {
                                Timber.d("IDENT: filering selection, added: " + filter.get(k));
                            }
                        } else {
                            if (seriesBfBtIntModel.size() != 0) {
                                isValid = false;
                            }
                        }
                        break;
                    case 2:
                        if (vehicleList.get(i).getVehicleClassification().getFuelTypeCriteria().getValue() != null) {
                            if (!filter.get(k).equals("default")
                                    && !vehicleList.get(i).getVehicleClassification().getFuelTypeCriteria().getValue().equals(filter.get(k))) {
                                isValid = false;
                                break;
                            } else {
                                Timber.d("IDENT: filering selection, added: " + filter.get(k));
                            }
                        } else {
                            if (fuels.size() != 0) {
                                isValid = false;
                            }
                        }
                        break;
                    case 3:
                        if (vehicleList.get(i).getVehicleClassification().getModelCriteria().getValue() != null) {
                            if (!filter.get(k).equals("default")
                                    && !vehicleList.get(i).getVehicleClassification().getModelCriteria().getValue().equals(filter.get(k))) {
                                isValid = false;
                                break;
                            } else {
                                Timber.d("IDENT: filering selection, added: " + filter.get(k));
                            }
                        } else {
                            if (models.size() != 0) {
                                isValid = false;
                            }
                        }
                        break;
                    case 4:
                        if (vehicleList.get(i).getVehicleClassification().getPowerCriteria().getValue() != null
                                && vehicleList.get(i).getVehicleClassification().getCapacityCriteria().getValue() != null
                                && vehicleList.get(i).getVehicleClassification().getEngineCriteria().getValue() != null) {

                            if (!filter.get(k).equals("default") && (!vehicleList.get(i).getVehicleClassification()
                                    .getPowerCriteria()
                                    .getValue()
                                    .equals(filter.get(41))
                                    || !vehicleList.get(i)
                                    .getVehicleClassification()
                                    .getCapacityCriteria()
                                    .getValue()
                                    .equals(filter.get(42))
                                    || !vehicleList.get(i)
                                    .getVehicleClassification()
                                    .getEngineCriteria()
                                    .getValue()
                                    .equals(filter.get(43)))) {
                                isValid = false;
                                break;
                            } else {
                                Timber.d("IDENT: filering selection, added: " + filter.get(k));
                            }
                        } else {
                            if (powerCapacityEngineCodes.size() != 0) {
                                isValid = false;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            // Power groups are added under the same rules as in fillListsWithVehicleData, with the
            // sub-lists skipped for a repeated label.
            if (isValid) {
                if (requestCode == 4) {
                    vehicleIdentData = vehicleList.get(i).getVehicleClassification();

                    if (vehicleIdentData.getPowerCriteria().getValue() != null
                            && vehicleIdentData.getCapacityCriteria().getValue() != null
                            && vehicleIdentData.getEngineCriteria().getValue() != null) {

                        String fourthIdentData = String.format("%s; %s; %s",
                                vIDataFormatter.formatPowerCriteria(vehicleIdentData.getPowerCriteria().getValue()),
                                vIDataFormatter.checkIfValueIsInfinityOrNull(
                                        vehicleIdentData.getCapacityCriteria().getValue(), false, false, false),
                                vIDataFormatter.formatEngineCriteria(vehicleIdentData.getEngineCriteria().getValue()));

                        boolean duplicateRemoved = addItem(vehicleList.get(i), powerCapacityEngineCodes, 4,
                                fourthIdentData, "", insertPosition, null);

                        if (!duplicateRemoved) {
                            addItem(vehicleList.get(i), powers, 41, vehicleIdentData.getPowerCriteria().getValue(),
                                    vehicleIdentData.getPowerCriteria().getCode(), insertPosition, null);
                            addItem(vehicleList.get(i), capacities, 42,
                                    vehicleIdentData.getCapacityCriteria().getValue(),
                                    vehicleIdentData.getCapacityCriteria().getCode(), insertPosition, null);
                            addItem(vehicleList.get(i), engineCodes, 43, vehicleIdentData.getEngineCriteria().getValue(),
                                    vehicleIdentData.getEngineCriteria().getCode(), insertPosition, null);
                            insertPosition++;
                        }
                    }
                } else {
                    vehicleIdentData = vehicleList.get(i).getVehicleClassification();

                    switch (requestCode) {
                        case 0:
                            Timber.d("IDENT: adding BRAND index: " + i);
                            addItem(vehicleList.get(i), brands, 0,
                                    vehicleIdentData.getBrandCriteria().getValue(),
                                    vehicleIdentData.getBrandCriteria().getCode(), insertPosition, null);
                            insertPosition++;
                            break;
                        case 1:
                            Timber.d("IDENT: adding SERIES_BF_BT_INT_MODELS index: " + i);
                            if (vehicleIdentData.getSeriesCriteria().getValue() != null
                                    && vehicleIdentData.getBuildFromCriteria().getValue() != null
                                    && vehicleIdentData.getBuildToCriteria().getValue() != null
                                    && vehicleIdentData.getInternalModelCriteria().getValue() != null) {

                                // Here the flag comes from the brand already stored in
                                // chosenVehicle rather than from the candidate.
                                isBMW = chosenVehicle.getVehicleClassification()
                                        .getBrandCriteria()
                                        .getValue() != null
                                        && chosenVehicle.getVehicleClassification()
                                        .getBrandCriteria()
                                        .getValue()
                                        .toUpperCase()
                                        .contains(VehicleIdentDataFormatter.popularVehicleBrands[1].toUpperCase());

                                String fifth = String.format("%s (%s - %s) [%s]",
                                        vIDataFormatter.formatSeriesCriteria(
                                                vehicleIdentData.getSeriesCriteria().getValue(),
                                                isBMW,
                                                getString(R.string.bmw_series_suffix)),
                                        vIDataFormatter.checkIfValueIsInfinityOrNull(
                                                vehicleIdentData.getBuildFromCriteria().getValue(), true, false, true),
                                        vIDataFormatter.checkIfValueIsInfinityOrNull(
                                                vehicleIdentData.getBuildToCriteria().getValue(), true, true, true),
                                        vIDataFormatter.checkIfValueIsInfinityOrNull(
                                                vehicleIdentData.getInternalModelCriteria().getValue(), false, false,
                                                false));

                                boolean duplicateRemoved = addItem(vehicleList.get(i), seriesBfBtIntModel, 1,
                                        fifth, "", insertPosition, null);

                                if (!duplicateRemoved) {
                                    addItem(vehicleList.get(i), series, 11, vehicleIdentData.getSeriesCriteria().getValue(),
                                            vehicleIdentData.getSeriesCriteria().getCode(), insertPosition, null);
                                    addItem(vehicleList.get(i), buildFrom, 12,
                                            vehicleIdentData.getBuildFromCriteria().getValue(),
                                            vehicleIdentData.getBuildFromCriteria().getCode(), insertPosition, null);
                                    addItem(vehicleList.get(i), buildTo, 13,
                                            vehicleIdentData.getBuildToCriteria().getValue(),
                                            vehicleIdentData.getBuildToCriteria().getCode(), insertPosition, null);
                                    addItem(vehicleList.get(i), internalModels, 14,
                                            vehicleIdentData.getInternalModelCriteria().getValue(),
                                            vehicleIdentData.getInternalModelCriteria().getCode(), insertPosition, null);
                                    insertPosition++;
                                }
                            }
                            break;
                        case 2:
                            Timber.d("IDENT: adding FUEL index: " + i);
                            addItem(vehicleList.get(i), fuels, 2,
                                    vehicleIdentData.getFuelTypeCriteria().getValue(),
                                    vehicleIdentData.getFuelTypeCriteria().getCode(), insertPosition, null);
                            insertPosition++;
                            break;
                        case 3:
                            Timber.d("IDENT: adding MODEL index: " + i);
                            addItem(vehicleList.get(i), models, 3, vehicleIdentData.getModelCriteria().getValue(),
                                    vehicleIdentData.getModelCriteria().getCode(), insertPosition, null);
                            insertPosition++;
                            break;
                        // Codes above 4 collect the hidden values of each passing candidate, one
                        // entry per candidate in every hidden list.
                        default:
                            Timber.d("IDENT: adding non selectable index: " + i);
                            addItem(vehicleList.get(i), taxonomies, 7, vehicleIdentData.getTaxonomy(), "",
                                    insertPosition, null);
                            addItem(vehicleList.get(i), cylinders, 8, vehicleIdentData.getCylindersCriteria().getValue(),
                                    vehicleIdentData.getCylindersCriteria().getCode(), insertPosition, null);
                            addItem(vehicleList.get(i), yearsOfManufacture, 51,
                                    vehicleIdentData.getYearOfManufacturingCriteria().getValue(),
                                    vehicleIdentData.getYearOfManufacturingCriteria().getCode(), insertPosition, null);
                            keys.add(vehicleIdentData.getVehicleKeys());
                            paths.add(vehicleIdentData.getPaths());
                            insertPosition++;
                            break;
                    }
                }
            } else {
                Timber.d("IDENT: filter, no data added, categoryCode: " + requestCode);
            }
        }
    }

    /**
     * Refilters every category after switchArg and settles each row. listSize is incremented so
     * the loop also reaches k equal to the row count. With five rows and switchArg 0, k runs from
     * 1 to 5, and k = 5 falls into default in filterSelection, refilling the hidden lists from
     * candidates that match all five rows.
     */
    private void validateUnsetArrays(int switchArg, int listSize) {
        listSize++;

        for (int k = switchArg + 1; k < listSize; k++) {

            // filterSelection(k) reads the rows below k, so each later row sees the results set by
            // earlier iterations of this loop.
            filterSelection(k);

            // categories 1 to 3 skip the shared criteria update below the switch
            switch (k) {
                // Rule for rows 1 to 4: a single option replaces the row with that option and
                // copies its criteria. No option replaces it with a new placeholder row titled for
                // the category and empties the criteria. Both of these end valid and not editable.
                // Two or more options make the row invalid and editable, which disables Done until
                // the user picks one.
                case 1:
                    if (seriesBfBtIntModel.size() <= 1) {
                        if (seriesBfBtIntModel.size() == 1) {
                            vehicleData.set(k, seriesBfBtIntModel.get(0));
                            chosenVehicle.getVehicleClassification()
                                    .setSeriesCriteria(new Criteria(series.get(0).getValue(),
                                            series.get(0).getCode()));
                            chosenVehicle.getVehicleClassification()
                                    .setBuildFromCriteria(new Criteria(buildFrom.get(0).getValue(),
                                            buildFrom.get(0).getCode()));
                            chosenVehicle.getVehicleClassification()
                                    .setBuildToCriteria(new Criteria(buildTo.get(0).getValue(),
                                            buildTo.get(0).getCode()));
                            chosenVehicle.getVehicleClassification()
                                    .setInternalModelCriteria(new Criteria(internalModels.get(0).getValue(),
                                            internalModels.get(0).getCode()));
                        } else {
                            vehicleData.set(k,
                                    new VehicleData("1", 1, getString(R.string.title_add_car_series), "", true, 0, true));
                            chosenVehicle.getVehicleClassification().setSeriesCriteria(new Criteria());
                            chosenVehicle.getVehicleClassification().setBuildFromCriteria(new Criteria());
                            chosenVehicle.getVehicleClassification().setBuildToCriteria(new Criteria());
                            chosenVehicle.getVehicleClassification().setInternalModelCriteria(new Criteria());
                        }

                        vehicleData.get(k).setValid(true);
                        vehicleData.get(k).setEditable(false);
                    } else {
                        vehicleData.get(k).setValid(false);
                        vehicleData.get(k).setEditable(true);
                    }
                    // continue skips the hidden-value update for rows 1 to 3; only row 4 and the
                    // extra iteration reach it.
                    continue;
                case 2:
                    if (fuels.size() <= 1) {
                        if (fuels.size() == 1) {
                            vehicleData.set(k, fuels.get(0));
                            chosenVehicle.getVehicleClassification()
                                    .setFuelTypeCriteria(
                                            new Criteria(fuels.get(0).getValue(), fuels.get(0).getCode()));
                        } else {
                            vehicleData.set(k,
                                    new VehicleData("1", 2, getString(R.string.title_add_car_fuel), "", true, 0, true));
                            chosenVehicle.getVehicleClassification().setFuelTypeCriteria(new Criteria());
                        }

                        vehicleData.get(k).setValid(true);
                        vehicleData.get(k).setEditable(false);
                    } else {
                        vehicleData.get(k).setValid(false);
                        vehicleData.get(k).setEditable(true);
                    }
                    continue;
                case 3:
                    if (models.size() <= 1) {
                        if (models.size() == 1) {
                            vehicleData.set(k, models.get(0));
                            chosenVehicle.getVehicleClassification()
                                    .setModelCriteria(new Criteria(models.get(0).getValue(), models.get(0).getCode()));
                        } else {
                            vehicleData.set(k,
                                    new VehicleData("1", 3, getString(R.string.title_add_car_type), "", true, 0, true));
                            chosenVehicle.getVehicleClassification().setModelCriteria(new Criteria());
                        }

                        vehicleData.get(k).setValid(true);
                        vehicleData.get(k).setEditable(false);
                    } else {
                        vehicleData.get(k).setValid(false);
                        vehicleData.get(k).setEditable(true);
                    }
                    continue;
                // Row 4 uses break instead of continue, so the hidden values are copied after its
                // refilter too.
                case 4:
                    if (powerCapacityEngineCodes.size() <= 1) {
                        if (powerCapacityEngineCodes.size() == 1) {
                            vehicleData.set(k, powerCapacityEngineCodes.get(0));
                            chosenVehicle.getVehicleClassification()
                                    .setPowerCriteria(new Criteria(powers.get(0).getValue(), powers.get(0).getCode()));
                            chosenVehicle.getVehicleClassification()
                                    .setCapacityCriteria(
                                            new Criteria(capacities.get(0).getValue(), capacities.get(0).getCode()));
                            chosenVehicle.getVehicleClassification()
                                    .setEngineCriteria(new Criteria(engineCodes.get(0).getValue(),
                                            engineCodes.get(0).getCode()));
                        } else {
                            vehicleData.set(k,
                                    new VehicleData("1", 4, getString(R.string.title_add_car_kw_ccm_engine_code), "",
                                            true, 0, true));
                            chosenVehicle.getVehicleClassification().setPowerCriteria(new Criteria());
                            chosenVehicle.getVehicleClassification().setCapacityCriteria(new Criteria());
                            chosenVehicle.getVehicleClassification().setEngineCriteria(new Criteria());
                        }

                        vehicleData.get(k).setValid(true);
                        vehicleData.get(k).setEditable(false);
                    } else {
                        vehicleData.get(k).setValid(false);
                        vehicleData.get(k).setEditable(true);
                    }
                    break;
                default:
                    break;
            }

            // Hidden values are copied from the first entry of each list, or cleared when the list
            // is empty, so they reflect the candidates left by the latest refilter.
            if (cylinders.size() > 0) {
                chosenVehicle.getVehicleClassification()
                        .setCylindersCriteria(new Criteria(cylinders.get(0).getValue(), cylinders.get(0).getCode()));
            } else {
                chosenVehicle.getVehicleClassification().setCylindersCriteria(new Criteria());
            }

            if (yearsOfManufacture.size() > 0) {
                chosenVehicle.getVehicleClassification()
                        .setYearOfManufacturingCriteria(new Criteria(yearsOfManufacture.get(0).getValue(),
                                yearsOfManufacture.get(0).getCode()));
            } else {
                chosenVehicle.getVehicleClassification().setYearOfManufacturingCriteria(new Criteria());
            }

            if (taxonomies.size() > 0) {
                chosenVehicle.getVehicleClassification().setTaxonomy(taxonomies.get(0).getValue());
            } else {
                chosenVehicle.getVehicleClassification().setTaxonomy("");
            }

            if (paths.size() > 0) {
                chosenVehicle.getVehicleClassification().setPaths(paths.get(0));
            } else {
                chosenVehicle.getVehicleClassification().setPaths(null);
            }

            if (keys.size() > 0) {
                chosenVehicle.getVehicleClassification().setVehicleKeys(keys.get(0));
            } else {
                chosenVehicle.getVehicleClassification().setVehicleKeys(null);
            }
        }

        // A single notify after the loop lets onChanged judge the final row states.
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds one option for a candidate and returns whether a duplicate was dropped; a null
     * identData adds nothing. Only the visible-row codes 0 to 4 are deduplicated. Sub-list and
     * hidden codes keep every entry, since their callers already skip them for repeated labels.
     */
    private boolean addItem(Vehicle vehicle, ArrayList<VehicleData> vehicleDataArray, int requestCode, String identData,
            String termId, int innerPosition,
            VehicleKey vehicleKey) {

        boolean result = false;

        if (identData != null) {
            vehicleDataArray.add(
                    new VehicleData(vehicle.getVehicleId(), requestCode, identData, termId, true, innerPosition, false,
                            vehicleKey));
            Timber.d("IDENT: addItem added value: %s code: %s ", identData, termId);
        } else {
            Timber.d("IDENT: addItem value is null! categoryCode: " + requestCode);
        }

        // Deduplication compares by value, so two entries with the same text but different codes
        // collapse into the one added first.
        if (requestCode != 11
                && requestCode != 41
                && requestCode != 42
                && requestCode != 7
                && requestCode != 8
                && requestCode != 12
                && requestCode != 13
                && requestCode != 14
                && requestCode != 43
                && requestCode != 51) {
            result = removeDuplicates(vehicleDataArray);
        }

        // Example while setEditability is on: the second distinct fuel brings fuels.size() to 2,
        // so row 2 becomes editable; with one fuel it stays not editable.
        if (requestCode < 5 && setEditability) {
            if (vehicleDataArray.size() <= 1) {
                vehicleData.get(requestCode).setEditable(false);

                if (setValidity) {
                    vehicleData.get(requestCode).setValid(true);
                }
            } else {
                vehicleData.get(requestCode).setEditable(true);

                if (setValidity) {
                    vehicleData.get(requestCode).setValid(false);
                }
            }
        }
        return result;
    }

    /**
     * Resets rows switchArg + 1 to listSize - 1 to their placeholder title, touching only rows
     * that are valid and whose fieldsToReset flag is true. It is called with 5, so picking the
     * fuel row (2) resets at most rows 3 and 4. Because k starts above switchArg, case 0 is
     * reached only with a negative switchArg.
     */
    private void resetItems(int switchArg, int listSize) {
        for (int k = switchArg + 1; k < listSize; k++) {
            switch (k) {
                case 0:
                    if (vehicleData.get(k).isValid() && fieldsToReset.get(0)) {
                        vehicleData.get(k).setValid(false);
                        vehicleData.get(k).setEditable(true);
                        vehicleData.get(k).setIsDefault(true);
                        vehicleData.get(k).setValue(getString(R.string.title_add_car_brand));
                        vehicleData.get(k).setCode("");
                    }
                    break;
                case 1:
                    if (vehicleData.get(k).isValid() && fieldsToReset.get(1)) {
                        vehicleData.get(k).setValid(false);
                        vehicleData.get(k).setEditable(true);
                        vehicleData.get(k).setIsDefault(true);
                        vehicleData.get(k).setValue(getString(R.string.title_add_car_series));
                        vehicleData.get(k).setCode("");
                    }
                    break;
                case 2:
                    if (vehicleData.get(k).isValid() && fieldsToReset.get(2)) {
                        vehicleData.get(k).setValid(false);
                        vehicleData.get(k).setEditable(true);
                        vehicleData.get(k).setIsDefault(true);
                        vehicleData.get(k).setValue(getString(R.string.title_add_car_fuel));
                        vehicleData.get(k).setCode("");
                    }
                    break;
                case 3:
                    if (vehicleData.get(k).isValid() && fieldsToReset.get(3)) {
                        vehicleData.get(k).setValid(false);
                        vehicleData.get(k).setEditable(true);
                        vehicleData.get(k).setIsDefault(true);
                        vehicleData.get(k).setValue(getString(R.string.title_add_car_type));
                        vehicleData.get(k).setCode("");
                    }
                    break;
                case 4:
                    if (vehicleData.get(k).isValid() && fieldsToReset.get(4)) {
                        vehicleData.get(k).setValid(false);
                        vehicleData.get(k).setEditable(true);
                        vehicleData.get(k).setIsDefault(true);
                        vehicleData.get(k).setValue(getString(R.string.title_add_car_kw_ccm_engine_code));
                        vehicleData.get(k).setCode("");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the single text view of a row layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public ViewHolder(View v) {
            super(v);

            textView = (TextView) v.findViewById(R.id.data_text);
        }
    }

    /**
     * Shows one row per VehicleData, with the row's value as its text.
     */
    class VehicleDataAdapter extends RecyclerView.Adapter<ViewHolder> {

        // The screen this adapter belongs to; row click listeners reach it through the adapter.
        final SemiAutomaticVehicleIdentificationOverviewActivity activity = SemiAutomaticVehicleIdentificationOverviewActivity.this;

        ArrayList<VehicleData> vehicleDataList = new ArrayList<>();
        private View.OnClickListener itemClickListener;

        /**
         * Keeps the reference it is given, so it shows the activity's vehicleData list.
         */
        public VehicleDataAdapter(ArrayList<VehicleData> vehicleDataList) {
            this.vehicleDataList = vehicleDataList;
        }

        @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_car_selection, parent, false);

            return new ViewHolder(v);
        }

        @Override public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.textView.setText(vehicleDataList.get(position).getValue());

            // Non-editable rows are dimmed to 35 percent opacity; editable ones are drawn fully
            // opaque.
            if (!vehicleDataList.get(position).isEditable()) {
                holder.textView.setAlpha(0.35f);
            } else {
                holder.textView.setAlpha(1);
            }

            initializeItemClickListener(holder, position);
        }

        /**
         * A new listener is created on every bind and captures the bound position. A tap is
         * ignored when the row is not editable or lock is set; otherwise the position is used as
         * the category request code.
         */
        private void initializeItemClickListener(final ViewHolder holder, final int position) {
            itemClickListener = new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (vehicleDataList.get(position).isEditable() && !lock) {
                        lock = true;
                        getDataForSelectedCategory(position);
                    }
                }
            };

            holder.textView.setOnClickListener(itemClickListener);
        }

        @Override public int getItemCount() {
            return vehicleDataList.size();
        }

        /**
         * There is a single view type, keyed by the layout id.
         */
        @Override public int getItemViewType(int position) {
            return R.layout.list_item_car_selection;
        }
    }

    /**
     * Removes later entries whose value equals an earlier one, keeping the first, and returns true
     * if anything was removed. Example: values A, B, A become A, B and the result is true. For
     * lists filled only through addItem, which runs this after each add, at most the newly added
     * last entry is dropped.
     */
    public boolean removeDuplicates(List<VehicleData> list) {

        // Record encountered Strings in HashSet.
        HashSet<String> set = new HashSet<>();

        boolean result_ = false;

        // Loop over argument list.
        for (Iterator<VehicleData> iter = list.iterator(); iter.hasNext(); ) {
            VehicleData item = iter.next();
            String value = item.getValue();

            // If String is not in set, add it to the set, otherwise drop the item.
            if (!set.contains(value)) {
                set.add(value);
            } else {
                iter.remove();
                result_ = true;
            }
        }

        return result_;
    }

    /* Diax ident */
    final void downloadDiaxContent(GarageVehicle disconnectedVehicle) {
        // A fresh progress dialog replaces the field's instance. The save chain is then cancelled,
        // and that chain is the one whose onNext called this method.
        progressDialog = new TransparentProgressDialog();
        progressDialog.show(getSupportFragmentManager(), "progressDialog");

        if (vehicleSubscription != null && !vehicleSubscription.isUnsubscribed()) {
            vehicleSubscription.unsubscribe();
            vehicleSubscription = null;
        }

        if (disconnectedVehicle != null) {

            // Takes the first connection event that reports true, then switches to the ident
            // status stream. first() keeps only its first value and completes, or signals an error
            // if the source completes empty.
            carStoringSubscription = DongleLiveDataProvider.getInstance()
                    .checkVehicleConnectionStatus()
                    .map(VehicleConnectionEvent::isConnected)
                    .filter(new Func1<Boolean, Boolean>() {
                        @Override public Boolean call(Boolean connected) {
                            return connected != null && connected;
                        }
                    })
                    .flatMap(new Func1<Boolean, Observable<IdentStatus>>() {
                        @Override public Observable<IdentStatus> call(Boolean connected) {
                            return DongleLiveDataProvider.getInstance().observeIdentStatus();
                        }
                    })
                    .first()
                    .subscribe(new Subscriber<IdentStatus>() {
                        @Override public void onCompleted() {

                        }

                        @Override public void onError(Throwable e) {
                            progressDialog.dismiss();
                        }

                        // The dialog is dismissed before save, so save's visibility check can
                        // pass.
                        @Override public void onNext(IdentStatus identStatus) {
                            progressDialog.dismiss();
                            // distinguish new car & known car scenario
                            save(identStatus);
                        }
                    });
        }
    }

    /**
     * Shows the content dialog only when no progress dialog is visible. The OK button passes the
     * status back through ContentStatusListener.
     */
    final void save(final IdentStatus status) {

        if (progressDialog == null || !progressDialog.isVisible()) {
            // show dialog with information about available diax content
            final CustomDialogFragment.OnClickListener contentStatusListener = new ContentStatusListener(status);
            final CustomDialogFragment dialogFragment;
            // The default database selects the basic-support texts; any other selects the extended
            // ones.
            if (DiaxRbkeyManager.isDefaultDatabase(this)) {
                dialogFragment =
                        CustomDialogFragment.getInstance(this, R.string.diax_content_basic_support_title,
                                R.string.diax_content_basic_support_text, R.string.dialog_ok, 0,
                                contentStatusListener);
            } else {
                dialogFragment =
                        CustomDialogFragment.getInstance(this, R.string.diax_content_extended_support_title,
                                R.string.diax_content_extended_support_text,
                                R.string.dialog_ok, 0, contentStatusListener);
            }

            // Not cancelable, so the user has to press OK, which ends the screen.
            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager(), "DiaxContentStatus");
        }
    }

    /**
     * A failed save: the car-limit answer (409) gets its own message, any other error the common
     * handling (GarageVehicleObserver's error path).
     */
    final void onCrash(Throwable e) {
        // A new observer bound to this activity handles each error.
        new GarageVehicleObserver(this).onError(e);
    }

    /**
     * Carries the ident status to the dialog buttons; only the positive button acts.
     */
    private class ContentStatusListener implements CustomDialogFragment.OnClickListener {

        private final IdentStatus status;

        private ContentStatusListener(IdentStatus status) {
            this.status = status;
        }

        @Override
        public void negativeButtonClick() {
        }

        @Override
        public void positiveButtonClick() {
            // send identstatus to dashboard
            Intent resultIntent = new Intent().putExtra("DIAX_IDENT_STATUS", status);
            // The status goes back as DIAX_IDENT_STATUS with RESULT_OK, and the screen closes.
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Dismisses the current dialog and cancels the three stored subscriptions before the base
     * class tears down.
     */
    @Override protected void onDestroy() {
        TransparentProgressDialog.dismiss(progressDialog);

        if (mileageCheckSubscription != null && !mileageCheckSubscription.isUnsubscribed()) {
            mileageCheckSubscription.unsubscribe();
            mileageCheckSubscription = null;
        }

        if (vehicleSubscription != null && !vehicleSubscription.isUnsubscribed()) {
            vehicleSubscription.unsubscribe();
            vehicleSubscription = null;
        }

        if (carStoringSubscription != null && !carStoringSubscription.isUnsubscribed()) {
            carStoringSubscription.unsubscribe();
            carStoringSubscription = null;
        }

        super.onDestroy();
    }
}
