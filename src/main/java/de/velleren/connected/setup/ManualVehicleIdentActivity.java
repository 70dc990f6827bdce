/*
 * Lets the user narrow down a vehicle one level at a time over six rows: brand, year, series
 * group, fuel, type, and power with engine code. Each row's options come from carDataProvider and
 * depend on the criteria picked in the rows above it. Tapping an editable row clears that level
 * and every deeper criterion of chosenVehicle, keeping a JSON copy first. It then fetches the
 * options, formats and de-duplicates them, and opens SelectMissingVehicleIdentOptionActivity with
 * the row index as request code. onActivityResult writes the pick into the row and into
 * chosenVehicle and resets the rows below it; it restores the copy when nothing was picked, as
 * onError does when a request fails. The adapter observer enables OK only when every row is valid,
 * and OK hands everything to the overview screen.
 */
package de.velleren.connected.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.Option;
import de.velleren.common.library.model.cars.OptionTypes;
import de.velleren.common.library.model.cars.OptionsTypesEnum;
import de.velleren.common.library.model.cars.Result;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.common.library.model.cars.VehicleKey;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.enums.VehicleDataTypesEnum;
import de.velleren.connected.utils.DividerItemDecoration;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

@IdentLock
public class ManualVehicleIdentActivity extends BaseActivity {

    /**
     * Passed on unchanged to the overview screen as identified_vehicle_list by confirmChosenData.
     */
    private ArrayList<Vehicle> vehicleList = new ArrayList<Vehicle>();
    String activityTitle;
    /**
     * The six main rows, index 0 to 5, built in fillArrayListWithDefaultValues. The adapter holds
     * this same list instance, so edits to a row show once notifyDataSetChanged runs. A row's
     * index is also the request code of its option screen and the level passed to
     * prepareVehicleObject.
     */
    ArrayList<VehicleData> vehicleData = new ArrayList<VehicleData>();
    /**
     * yearsOfManufacture, brands, types and fuels are the option lists of the single-value rows.
     * The default branch of getVehicleData clears and refills each one before sending it as
     * vehicle_data.
     */
    private ArrayList<VehicleData> yearsOfManufacture = new ArrayList<VehicleData>();
    private ArrayList<VehicleData> brands = new ArrayList<VehicleData>();
    /**
     * Combined series labels shown on the option screen. Entry i lines up with entry i of series,
     * buildFrom, buildTo and internalModels, because a label that turns out to be a duplicate is
     * dropped before any of the four is extended. onActivityResult relies on this alignment to
     * read the four criteria at the returned index.
     */
    ArrayList<VehicleData> seriesBfBtIntModel = new ArrayList<VehicleData>();
    ArrayList<VehicleData> series = new ArrayList<VehicleData>();
    private ArrayList<VehicleData> types = new ArrayList<VehicleData>();
    private ArrayList<VehicleData> fuels = new ArrayList<VehicleData>();
    ArrayList<VehicleData> internalModels = new ArrayList<VehicleData>();
    /**
     * powers and engineCodes line up with powerCapacityEngineCodes in the same way, and
     * onActivityResult reads them at the returned index when a power row is picked.
     */
    ArrayList<VehicleData> powers = new ArrayList<VehicleData>();
    ArrayList<VehicleData> powerCapacityEngineCodes = new ArrayList<VehicleData>();
    ArrayList<VehicleData> engineCodes = new ArrayList<VehicleData>();
    ArrayList<VehicleData> buildFrom = new ArrayList<VehicleData>();
    ArrayList<VehicleData> buildTo = new ArrayList<VehicleData>();
    /**
     * Maps a row index to whether resetItems may put that row back to its prompt.
     * fillArrayListWithDefaultValues stores true for all six rows, so each lookup in resetItems
     * finds a key.
     */
    private HashMap<Integer, Boolean> fieldsToReset = new HashMap<Integer, Boolean>();
    /**
     * Read by addItem. When false, appending options leaves the main rows' editable and valid
     * flags alone.
     */
    private boolean setEditability = true;
    /**
     * Outer index of the latest pick returned by the option screen.
     */
    private int position = 0;
    /**
     * The number of popular-brand placeholders removed from the latest brand list. It is sent to
     * the option screen as PARENT_LINE_BIAS.
     */
    int parentLineBias = 0;
    /**
     * Whether the brand criterion contains the second entry of
     * VehicleIdentDataFormatter.popularVehicleBrands. It is recomputed for every series group,
     * selects the series formatting and is sent to the option screen as IS_BMW.
     */
    boolean isBMW = false;

    /**
     * Criteria collected from the picks. It is the query input for each level and is passed on to
     * the overview screen.
     */
    Vehicle chosenVehicle;
    /**
     * chosenVehicle as it was before the latest request cleared criteria for it.
     */
    private Vehicle vehicleBeforeRequest;
    /**
     * Created at the end of onCreate and used only inside request callbacks.
     */
    VehicleIdentDataFormatter vIDataFormatter;
    @Inject
    ConnectedVehicleProvider carDataProvider;
    TransparentProgressDialog progressDialog;
    /**
     * Set when a row tap starts a request and cleared in onCompleted or onError, so further taps
     * are ignored while a request is in flight.
     */
    boolean lock = false;

    TextView bottomHint;
    RecyclerView recyclerView;
    ToolbarExtraView toolbarOk;
    private VehicleDataAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected int getLabel() {
        return R.string.semi_auto_ident_select_missing_options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From here on, the view fields that ManualVehicleIdentActivity$$ViewInjector assigns are
        // dereferenced.
        setContentView(R.layout.activity_manual_vehicle_ident);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration(this, 1);
        recyclerView.addItemDecoration(decoration);
        // chosenVehicle must exist before the rows are built, because
        // fillArrayListWithDefaultValues writes a preset brand, year and VIN into its
        // classification.
        initChosenVehicleObject();
        vehicleData = fillArrayListWithDefaultValues();
        // OK starts disabled and is re-evaluated only when the adapter reports a data change
        // through the observer registered below.
        toolbarOk.disable();
        // The adapter keeps the vehicleData reference itself, so later row updates reach it
        // without handing over a new list.
        adapter = new VehicleDataAdapter(vehicleData);
        recyclerView.setAdapter(adapter);
        addDataChangedListener();
        vIDataFormatter = new VehicleIdentDataFormatter(this);
    }

    /**
     * Hands the rows, the vehicle list, chosenVehicle and the reset flags to
     * ManualVehicleIdentOverviewActivity. Request code 61 makes onActivityResult finish this
     * activity when that screen returns.
     */
    void confirmChosenData() {
        Intent i = new Intent(this, ManualVehicleIdentOverviewActivity.class);
        i.putParcelableArrayListExtra("vehicle_data", vehicleData);
        i.putParcelableArrayListExtra("identified_vehicle_list", vehicleList);
        i.putExtra("identified_chosen_vehicle", chosenVehicle);
        i.putExtra("fields_to_reset", fieldsToReset);
        startActivityWithDefaultAnimationForResult(i, 61);
    }

    /**
     * Builds the six rows. Rows 0 and 1 take brand and year from a vehicleIdent extra when one is
     * passed; they are then marked valid and copied into chosenVehicle. Without the extra they
     * show prompt titles, like rows 2 to 5 always do. Every row index 0 to 5 is flagged in
     * fieldsToReset, and the extra's VIN, if any, is copied into chosenVehicle.
     */
    private ArrayList<VehicleData> fillArrayListWithDefaultValues() {
        ArrayList<VehicleData> defaultData = new ArrayList<VehicleData>();
        if (getIntent().getParcelableExtra("vehicleIdent") != null) {
            Vehicle vehicle = getIntent().getParcelableExtra("vehicleIdent");
            // The preset row takes value and code from the passed criteria. chosenVehicle receives
            // the same criteria object, so later queries include the preset brand.
            defaultData.add(new VehicleData("1", 0, vehicle.getVehicleClassification().getBrandCriteria().getValue(), vehicle.getVehicleClassification().getBrandCriteria().getCode(), true, 0, false));
            chosenVehicle.getVehicleClassification().setBrandCriteria(vehicle.getVehicleClassification().getBrandCriteria());
            fieldsToReset.put(0, true);
            defaultData.get(0).setValid(true);
            defaultData.add(new VehicleData("1", 1, vehicle.getVehicleClassification().getYearOfManufacturingCriteria().getValue(), vehicle.getVehicleClassification().getYearOfManufacturingCriteria().getCode(), true, 0, false));
            chosenVehicle.getVehicleClassification().setYearOfManufacturingCriteria(vehicle.getVehicleClassification().getYearOfManufacturingCriteria());
            fieldsToReset.put(1, true);
            defaultData.get(1).setValid(true);
        } else {
            defaultData.add(new VehicleData("1", 0, getString(R.string.title_add_car_brand), "", true, 0, true));
            fieldsToReset.put(0, true);
            defaultData.add(new VehicleData("1", 1, getString(R.string.title_add_car_year), "", true, 0, true));
            fieldsToReset.put(1, true);
        }
        defaultData.add(new VehicleData("1", 2, getString(R.string.title_add_car_series), "", true, 0, true));
        fieldsToReset.put(2, true);
        defaultData.add(new VehicleData("1", 3, getString(R.string.title_add_car_fuel), "", true, 0, true));
        fieldsToReset.put(3, true);
        defaultData.add(new VehicleData("1", 4, getString(R.string.title_add_car_type), "", true, 0, true));
        fieldsToReset.put(4, true);
        defaultData.add(new VehicleData("1", 5, getString(R.string.title_add_car_kw_ccm_engine_code), "", true, 0, true));
        fieldsToReset.put(5, true);
        // The extra is read again so the VIN is copied only when a vehicle was actually passed.
        Vehicle vehicle = getIntent().getParcelableExtra("vehicleIdent");
        if (vehicle != null) {
            chosenVehicle.setVin(vehicle.getVin());
        }
        return defaultData;
    }

    /**
     * Listener for {@link VehicleData} list data changed. Disables the ok action while any item is not valid,
     * otherwise enables it.
     */
    private void addDataChangedListener() {
        // notifyDataSetChanged reaches onChanged. The loop disables OK at the first invalid row
        // and stops; before that it enables OK at each valid row. So OK ends enabled only when
        // every row is valid, and an empty list leaves the state as it was.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                for (VehicleData element : vehicleData) {
                    if (!element.isValid()) {
                        toolbarOk.disable();
                        break;
                    } else {
                        toolbarOk.enable();
                        toolbarOk.enable();
                    }
                }
            }
        });
    }

    /**
     * Gives chosenVehicle an empty classification so the criteria setters used elsewhere have an
     * object to write into.
     */
    private void initChosenVehicleObject() {
        chosenVehicle = new Vehicle();
        VehicleClassification vehicleClassification = new VehicleClassification();
        chosenVehicle.setVehicleClassification(vehicleClassification);
    }

    /**
     * go ahead with vehicle object on each step that moves onto more details
     *
     * @param dataType determines reset type of parameters
     * @return <code>chosenVehicle</code> object
     */
    private Vehicle prepareVehicleObject(int dataType) {
        // Clears the criteria of the edited level and all deeper levels before the request, so the
        // query carries only the selections above the row being edited. A copy is kept, because
        // the rows keep their values until an option is picked.
        vehicleBeforeRequest = new Gson().fromJson(new Gson().toJson(chosenVehicle), Vehicle.class);
        // Values outside 0 to 5 leave chosenVehicle unchanged, though the copy is still taken.
        switch (dataType) {
            case 0:
                resetChosenSelection(0);
                break;
            case 1:
                resetChosenSelection(1);
            case 2:
                resetChosenSelection(2);
                break;
            case 3:
                resetChosenSelection(3);
                break;
            case 4:
                resetChosenSelection(4);
                break;
            case 5:
                resetChosenSelection(5);
                break;
            default:
                break;
        }
        // The caller sends this same instance as the request input, not the copy.
        return chosenVehicle;
    }

    /**
     * reset existing parameters hierarchically. Clear only those parameters, which should be selected following each other.
     *
     * @param dataType determines reset type of parameters
     */
    private void resetChosenSelection(int dataType) {
        Criteria criteria;
        // Level 0 swaps in a new, empty classification. Levels 1 to 5 put an empty Criteria into
        // their own field and into every deeper one, in the order: year; series with build range
        // and internal model; fuel; model; power and engine. Levels above the edited one keep
        // their values. For example, level 3 clears fuel, model, power and engine but keeps brand,
        // year and series.
        switch (dataType) {
            case 0:
                VehicleClassification vehicleClassification = new VehicleClassification();
                chosenVehicle.setVehicleClassification(vehicleClassification);
                break;
            case 1:
                criteria = new Criteria();
                chosenVehicle.getVehicleClassification().setYearOfManufacturingCriteria(criteria);
                chosenVehicle.getVehicleClassification().setSeriesCriteria(criteria);
                chosenVehicle.getVehicleClassification().setBuildFromCriteria(criteria);
                chosenVehicle.getVehicleClassification().setBuildToCriteria(criteria);
                chosenVehicle.getVehicleClassification().setInternalModelCriteria(criteria);
                chosenVehicle.getVehicleClassification().setFuelTypeCriteria(criteria);
                chosenVehicle.getVehicleClassification().setModelCriteria(criteria);
                chosenVehicle.getVehicleClassification().setPowerCriteria(criteria);
                chosenVehicle.getVehicleClassification().setEngineCriteria(criteria);
                break;
            case 2:
                criteria = new Criteria();
                chosenVehicle.getVehicleClassification().setSeriesCriteria(criteria);
                chosenVehicle.getVehicleClassification().setBuildFromCriteria(criteria);
                chosenVehicle.getVehicleClassification().setBuildToCriteria(criteria);
                chosenVehicle.getVehicleClassification().setInternalModelCriteria(criteria);
                chosenVehicle.getVehicleClassification().setFuelTypeCriteria(criteria);
                chosenVehicle.getVehicleClassification().setModelCriteria(criteria);
                chosenVehicle.getVehicleClassification().setPowerCriteria(criteria);
                chosenVehicle.getVehicleClassification().setEngineCriteria(criteria);
                break;
            case 3:
                criteria = new Criteria();
                chosenVehicle.getVehicleClassification().setFuelTypeCriteria(criteria);
                chosenVehicle.getVehicleClassification().setModelCriteria(criteria);
                chosenVehicle.getVehicleClassification().setPowerCriteria(criteria);
                chosenVehicle.getVehicleClassification().setEngineCriteria(criteria);
                break;
            case 4:
                criteria = new Criteria();
                chosenVehicle.getVehicleClassification().setModelCriteria(criteria);
                chosenVehicle.getVehicleClassification().setPowerCriteria(criteria);
                chosenVehicle.getVehicleClassification().setEngineCriteria(criteria);
                break;
            case 5:
                criteria = new Criteria();
                chosenVehicle.getVehicleClassification().setPowerCriteria(criteria);
                chosenVehicle.getVehicleClassification().setEngineCriteria(criteria);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a tapped row index to its screen title, the option types to request, the list to fill
     * and the type that selects the handling in getVehicleData. The index also becomes the request
     * code, so the pick comes back to the same row. Row 2 asks for four option types and row 5 for
     * two; getVehicleData reads the results back in groups of that size, in this order.
     */
    final void getDataForSelectedCategory(int dataType) {
        switch (dataType) {
            case 0:
                activityTitle = getString(R.string.title_add_car_brand);
                // The brand row passes VehicleDataTypesEnum.BRAND.toInt() as its type, while the
                // other rows pass their index directly.
                getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.BRAND}, prepareVehicleObject(0), brands, VehicleDataTypesEnum.BRAND.toInt(), dataType);
                break;
            case 1:
                activityTitle = getString(R.string.title_add_car_year);
                getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.YEAR}, prepareVehicleObject(1), yearsOfManufacture, 1, dataType);
                break;
            case 2:
                activityTitle = getString(R.string.title_add_car_series);
                getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.SERIES, OptionsTypesEnum.BUILD_FROM, OptionsTypesEnum.BUILD_TO, OptionsTypesEnum.INTERNAL_MODEL}, prepareVehicleObject(2), series, 2, dataType);
                break;
            case 3:
                activityTitle = getString(R.string.title_add_car_fuel);
                getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.FUEL}, prepareVehicleObject(3), fuels, 3, dataType);
                break;
            case 4:
                activityTitle = getString(R.string.title_add_car_type);
                getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.MODEL}, prepareVehicleObject(4), types, 4, dataType);
                break;
            case 5:
                activityTitle = getString(R.string.title_add_car_power);
                getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.POWER, OptionsTypesEnum.ENGINE_CODE}, prepareVehicleObject(5), powerCapacityEngineCodes, 5, dataType);
                break;
            default:
                break;
        }
    }

    /**
     * retrieve all possible API options and the map it to the correct structure and start {@link SelectMissingVehicleIdentOptionActivity} to visualize them
     *
     * @param typesEnumArray possible options of a car, defined by {@link OptionsTypesEnum}
     * @param vehicle        input data for the vehicle ident request
     * @param dataList       data structure to be filled with received api options
     * @param type           car data type as defined in {@link VehicleData}
     * @param position       position of the {@link VehicleData} item
     */
    private void getVehicleData(OptionsTypesEnum[] typesEnumArray, Vehicle vehicle, final ArrayList<VehicleData> dataList, final int type, final int position) {
        // type picks the handling: 2 builds combined series groups, 5 builds combined power and
        // engine pairs, and any other value builds a plain single-value list. Each branch shows a
        // progress dialog; onCompleted or onError dismisses it and clears lock.
        switch (type) {
            case 2:
                progressDialog = new TransparentProgressDialog();
                progressDialog.show(getSupportFragmentManager(), "progressDialog");
                carDataProvider.getVehicleIdentByType(typesEnumArray, vehicle)
                        .subscribe(new Observer<OptionTypes>() {
                            @Override
                            public void onCompleted() {
                                TransparentProgressDialog.dismiss(progressDialog);
                                lock = false;
                                Timber.d("MANUAL: onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                TransparentProgressDialog.dismiss(progressDialog);
                                lock = false;
                                // Restoring the pre-request copy brings back the criteria that
                                // were cleared for the query, so chosenVehicle again matches the
                                // rows, which still show their values.
                                chosenVehicle = vehicleBeforeRequest;
                                Timber.w(e, "MANUAL: onError");
                            }

                            @Override
                            public void onNext(OptionTypes optionTypes) {
                                List<Result> listOfOptions = optionTypes.getResults();
                                // Results come in groups of four, read as series, build from,
                                // build to and internal model. Whole groups are sorted, so the
                                // four parts stay together.
                                ArrayList<Result[]> listOfPairs = (ArrayList<Result[]>) pairResults(4, listOfOptions);
                                Collections.sort(listOfPairs, new PairedOptionTypesComparator());
                                Timber.d("MANUAL: onNext optionTypes: " + new Gson().toJson(listOfOptions));

                                // All five lists are emptied first, so a repeated request does not
                                // append to the previous options.
                                seriesBfBtIntModel.clear();
                                series.clear();
                                buildFrom.clear();
                                buildTo.clear();
                                internalModels.clear();

                                for (int i = 0, resultsSize = listOfPairs.size(); i < resultsSize; i++) {
                                    // Reads the brand criterion still held in chosenVehicle, since
                                    // level 2 clears only series and deeper. A null brand value
                                    // gives false.
                                    isBMW = chosenVehicle.getVehicleClassification().getBrandCriteria().getValue() != null && chosenVehicle.getVehicleClassification().getBrandCriteria().getValue().toUpperCase().contains(VehicleIdentDataFormatter.popularVehicleBrands[1].toUpperCase());

                                    //prepare result
                                    String formattedResult = String.format("%s (%s - %s) [%s]",
                                            vIDataFormatter.formatSeriesCriteria(listOfPairs.get(i)[0].getOptions().get(0).getValue(), isBMW, getString(R.string.bmw_series_suffix)),
                                            vIDataFormatter.checkIfValueIsInfinityOrNull(listOfPairs.get(i)[1].getOptions().get(0).getValue(), true, false, true),
                                            vIDataFormatter.checkIfValueIsInfinityOrNull(listOfPairs.get(i)[2].getOptions().get(0).getValue(), true, true, true),
                                            vIDataFormatter.checkIfValueIsInfinityOrNull(listOfPairs.get(i)[3].getOptions().get(0).getValue(), false, false, false));
                                    //check if result is unique
                                    if (!addItem(seriesBfBtIntModel, 2, formattedResult, formattedResult, i, null)) {
                                        //no duplicates found! add every criterion from pair of results to its corresponding construct
                                        for (int criteraCounter = 0; criteraCounter < 4; criteraCounter++) {
                                            switch (criteraCounter) {
                                                case 0:
                                                    // Detail entries are added directly rather than
                                                    // through addItem, so they get no duplicate removal
                                                    // and no row update. Each list's entries carry their
                                                    // own type, 11 to 14.
                                                    series.add(new VehicleData("1", 11, listOfPairs.get(i)[0].getOptions().get(0).getValue(), listOfPairs.get(i)[0].getOptions().get(0).getCode(), true, 0, true));
                                                    break;
                                                case 1:
                                                    buildFrom.add(new VehicleData("1", 12, listOfPairs.get(i)[1].getOptions().get(0).getValue(), listOfPairs.get(i)[1].getOptions().get(0).getCode(), true, 0, true));
                                                    break;
                                                case 2:
                                                    buildTo.add(new VehicleData("1", 13, listOfPairs.get(i)[2].getOptions().get(0).getValue(), listOfPairs.get(i)[2].getOptions().get(0).getCode(), true, 0, true));
                                                    break;
                                                default:
                                                    internalModels.add(new VehicleData("1", 14, listOfPairs.get(i)[3].getOptions().get(0).getValue(), listOfPairs.get(i)[3].getOptions().get(0).getCode(), true, 0, true));
                                                    break;
                                            }
                                        }
                                    }
                                }
                                //we have all data in dataset now prepared for displaying - send it via intent and open activity to show options
                                Intent missingOptionsActivity = new Intent(ManualVehicleIdentActivity.this, SelectMissingVehicleIdentOptionActivity.class);
                                missingOptionsActivity.putParcelableArrayListExtra("vehicle_data", seriesBfBtIntModel);
                                missingOptionsActivity.putParcelableArrayListExtra("vehicle_data_mod", series);
                                missingOptionsActivity.putParcelableArrayListExtra("vehicle_data_bdf", buildFrom);
                                missingOptionsActivity.putParcelableArrayListExtra("vehicle_data_bdt", buildTo);
                                missingOptionsActivity.putParcelableArrayListExtra("vehicle_data_im", internalModels);
                                missingOptionsActivity.putExtra("from_manual_vehicle_ident", true);
                                missingOptionsActivity.putExtra("IS_BMW", isBMW);
                                missingOptionsActivity.putExtra("activity_title", activityTitle);
                                // The row index is the request code, which onActivityResult uses
                                // to choose the row to update.
                                startActivityForResult(missingOptionsActivity, position);
                            }
                        });
                break;
            case 5:
                progressDialog = new TransparentProgressDialog();
                progressDialog.show(getSupportFragmentManager(), "progressDialog");
                carDataProvider.getVehicleIdentByType(typesEnumArray, vehicle)
                        .subscribe(new Observer<OptionTypes>() {
                            @Override
                            public void onCompleted() {
                                TransparentProgressDialog.dismiss(progressDialog);
                                lock = false;
                                Timber.d("MANUAL: onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                TransparentProgressDialog.dismiss(progressDialog);
                                lock = false;
                                chosenVehicle = vehicleBeforeRequest;
                                Timber.w(e, "MANUAL: onError");
                            }

                            @Override
                            public void onNext(OptionTypes optionTypes) {
                                List<Result> listOfOptions = optionTypes.getResults();
                                // Results are taken as pairs of power and engine code and sorted
                                // pair by pair.
                                ArrayList<Result[]> listOfPairs = (ArrayList<Result[]>) pairResults(2, listOfOptions);
                                Collections.sort(listOfPairs, new PairedOptionTypesComparator());
                                Timber.d("MANUAL: onNext optionTypes: " + new Gson().toJson(listOfOptions));

                                powerCapacityEngineCodes.clear();
                                powers.clear();
                                engineCodes.clear();

                                for (int i = 0, resultsSize = listOfPairs.size(); i < resultsSize; i++) {
                                    //prepare result
                                    String formattedResult = String.format("%s; %s", vIDataFormatter.formatPowerCriteria(listOfPairs.get(i)[0].getOptions().get(0).getValue()), vIDataFormatter.formatEngineCriteria(listOfPairs.get(i)[1].getOptions().get(0).getValue()));
                                    //check if result is unique
                                    if (!addItem(powerCapacityEngineCodes, 5, formattedResult, formattedResult, i, null)) {
                                        //no duplicates found! add every criterion from pair of results to its corresponding construct
                                        for (int criteraCounter = 0; criteraCounter < 2; criteraCounter++) {
                                            switch (criteraCounter) {
                                                case 0:
                                                    addItem(powers, 41, listOfPairs.get(i)[0].getOptions().get(0).getValue(), listOfPairs.get(i)[0].getOptions().get(0).getCode(), i, null);
                                                    break;
                                                default:
                                                    addItem(engineCodes, 43, listOfPairs.get(i)[1].getOptions().get(0).getValue(), listOfPairs.get(i)[1].getOptions().get(0).getCode(), i, null);
                                                    break;
                                            }
                                        }
                                    }
                                }
                                //we have all data in dataset now prepared for displaying - send it via intent and open activity to show options
                                Intent missingOptionsActivity = new Intent(ManualVehicleIdentActivity.this, SelectMissingVehicleIdentOptionActivity.class);
                                missingOptionsActivity.putParcelableArrayListExtra("vehicle_data", powerCapacityEngineCodes);
                                missingOptionsActivity.putParcelableArrayListExtra("vehicle_data_pow", powers);
                                missingOptionsActivity.putParcelableArrayListExtra("vehicle_data_eng", engineCodes);
                                missingOptionsActivity.putExtra("activity_title", activityTitle);
                                missingOptionsActivity.putExtra("from_manual_vehicle_ident", true);
                                startActivityForResult(missingOptionsActivity, position);
                            }
                        });
                break;
            default:
                progressDialog = new TransparentProgressDialog();
                progressDialog.show(getSupportFragmentManager(), "progressDialog");
                carDataProvider.getVehicleIdentByType(typesEnumArray, vehicle)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<OptionTypes>() {
                            @Override
                            public void onCompleted() {
                                TransparentProgressDialog.dismiss(progressDialog);
                                lock = false;
                                Timber.d("MANUAL: onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                TransparentProgressDialog.dismiss(progressDialog);
                                lock = false;
                                chosenVehicle = vehicleBeforeRequest;
                                Timber.w(e, "MANUAL: onError");
                            }

                            @Override
                            public void onNext(OptionTypes optionTypes) {

                                List<Result> listOfOptions = optionTypes.getResults();
                                // Sorting happens before filtering, so non-popular brands keep
                                // this order after the popular ones and years stay sorted.
                                Collections.sort(listOfOptions, new OptionTypesComparator());

                                // For brands this also recomputes parentLineBias, which is sent
                                // below; other types leave it at its last value.
                                List<Result> finalList = filterAllOptions(listOfOptions, VehicleIdentDataFormatter.popularVehicleBrands, type);

                                Timber.d("MANUAL: onNext optionTypes: " + new Gson().toJson(finalList));

                                // dataList is one of the fields passed in by
                                // getDataForSelectedCategory, so clearing it drops the options of
                                // the previous request.
                                dataList.clear();

                                for (int i = 0, resultsSize = finalList.size(); i < resultsSize; i++) {
                                    // Only the first option of each result is used. addItem
                                    // removes repeated values and updates the editability of the
                                    // row whose index equals type.
                                    addItem(dataList, type, finalList.get(i).getOptions().get(0).getValue(), finalList.get(i).getOptions().get(0).getCode(), i, null);
                                }

                                //we have all data in dataset now prepared for displaying - send it via intent and open activity to show options
                                Intent missingOptionsActivity = new Intent(ManualVehicleIdentActivity.this, SelectMissingVehicleIdentOptionActivity.class);
                                missingOptionsActivity.putParcelableArrayListExtra("vehicle_data", dataList);
                                missingOptionsActivity.putExtra("activity_title", activityTitle);
                                missingOptionsActivity.putExtra("from_manual_vehicle_ident", true);
                                missingOptionsActivity.putExtra("PARENT_LINE_BIAS", parentLineBias);
                                startActivityForResult(missingOptionsActivity, position);
                            }
                        });
                break;
        }
    }

    /**
     * This method pairs list of raw options available for a car model to its grouping values in order to display detailed options for a choice of a user.
     *
     * @param eachPairContains possible values 2 or 4, meaning how many car parameters does a pair of values contain
     * @param listOfOptions    symbolises list of possible car options found in the API
     */
    final List<Result[]> pairResults(int eachPairContains, List<Result> listOfOptions) {
        List<Result[]> listOfPairs = new ArrayList<Result[]>();
        // Walks the list in steps of eachPairContains and packs each run of consecutive results
        // into one array. For example, 8 results with a group size of 4 give two arrays: results 0
        // to 3 and 4 to 7. The list size must be a multiple of the group size, or the last get
        // throws IndexOutOfBoundsException. A group size other than 2 or 4 yields an empty list.
        for (int i = 0, optSize = listOfOptions.size(); i < optSize; i = i + eachPairContains) {
            if (eachPairContains == 2) {
                Result resultA = listOfOptions.get(i);
                Result resultB = listOfOptions.get(i + 1);
                Result[] pair = new Result[]{resultA, resultB};
                listOfPairs.add(pair);
            } else if (eachPairContains == 4) {
                Result result1 = listOfOptions.get(i);
                Result result2 = listOfOptions.get(i + 1);
                Result result3 = listOfOptions.get(i + 2);
                Result result4 = listOfOptions.get(i + 3);
                Result[] pair = new Result[]{result1, result2, result3, result4};
                listOfPairs.add(pair);
            }
        }
        return listOfPairs;
    }

    /**
     * This method arranges popular brand entries to be on top of the brand list and filters the years of manufacture
     *
     * @param listOfOptions    list of possible car options found in the API
     * @param popularBrands    symbolises list of popular car brands
     * @param specifiedOptType symbolises a car data type (like sub-type or a raw entry) that needs to be handled as a dedicated sub-type
     */
    final List<Result> filterAllOptions(List<Result> listOfOptions, String[] popularBrands, int specifiedOptType) {
        List<Result> finalList = new ArrayList<Result>();
        switch (specifiedOptType) {
            case 0://BRAND
                //init finalList with empty entries
                addEmptyEntries(finalList, popularBrands);
                //get most popular car brands into the fixed top list positions via iterating over incoming brands list
                int nonPopularPosition = 5;
                for (int i = 0, optionsSize = listOfOptions.size(); i < optionsSize; i++) {
                    boolean isVehiclePopular = false;
                    for (int k = 0, popularSize = popularBrands.length; k < popularSize; k++) {
                        // A case-insensitive substring match places the brand into its fixed slot
                        // k.
                        if (listOfOptions.get(i).getOptions().get(0).getValue().toUpperCase().contains(popularBrands[k].toUpperCase())) {
                            //put the popular entry at popular position and set the marker to be handled in the next iterations
                            finalList.set(k, listOfOptions.get(i));
                            Timber.d("IDENT: manual added popular entry!: " + i + " value: " + listOfOptions.get(i).getOptions().get(0).getValue().toUpperCase());
                            // The matched entry is overwritten in the passed array, which is
                            // VehicleIdentDataFormatter.popularVehicleBrands itself. A later brand
                            // containing the same text therefore falls through to the non-popular
                            // part instead of replacing the slot, and resetPopularBrands has to
                            // run afterwards.
                            popularBrands[k] = "brandAlreadyAdded";
                            isVehiclePopular = true;
                            break;
                        }
                    }
                    if (!isVehiclePopular) {
                        //not popular brand found - need to be added sequentially
                        Timber.d("IDENT: manual added non-popular entry!: " + i + " value: " + listOfOptions.get(i).getOptions().get(0).getValue().toUpperCase());
                        finalList.add(nonPopularPosition, listOfOptions.get(i));
                        nonPopularPosition++;
                    }
                }
                //removeEmptyOptionEntries from resultsList of brand ensuring there are no visible empty entries in it
                parentLineBias = 0;
                removeEmptyOptions(finalList);
                //finally, reset popular entries in the parser which are marked as located on fixed position in our results list
                resetPopularBrands();
                break;
            case 1://YEAR
                // Keeps only results whose first option parses to a year above 2001; for example,
                // "2002" stays and "2001" is dropped. A value that is not a whole number makes
                // Integer.parseInt throw NumberFormatException.
                for (int i = 0; i < listOfOptions.size(); i++) {
                    if (listOfOptions.get(i).getOptions().get(0) != null && listOfOptions.get(i).getOptions().get(0).getValue() != null && Integer.parseInt(listOfOptions.get(i).getOptions().get(0).getValue()) > 2001) {
                        finalList.add(listOfOptions.get(i));
                    }
                }
                break;
            default:
                //other types are passed through unfiltered
                finalList = listOfOptions;
                break;
        }
        return finalList;
    }

    /**
     * This method adds empty entries to the results in case popular car brands are being handled - they need to be displayed on top of the list in a specific order
     * Then each found brand will be added at position defined by array index
     *
     * @param finalList     list of API request results which is being constructed at method call
     * @param popularBrands symbolises list of popular car brands
     */
    private void addEmptyEntries(List<Result> finalList, String[] popularBrands) {
        // Each placeholder holds one option with the value "default", which removeEmptyOptions
        // uses to recognise unfilled slots. Inserting at i into the list appends in array order,
        // giving one slot per popular brand.
        for (int i = 0, popularSize = popularBrands.length; i < popularSize; i++) {
            Timber.d("IDENT: manual added empty entry!: " + i);
            Result emptyResult = new Result();
            List<Option> emptyOptionsList = new ArrayList<Option>();
            Option option = new Option();
            option.setValue("default");
            emptyOptionsList.add(option);
            emptyResult.setOptions(emptyOptionsList);
            finalList.add(i, emptyResult);
        }
    }

    /**
     * This method removes options which are of default character (essentially empty)
     *
     * @param finalList list of API request result entries, each entry contains particular car options
     */
    private void removeEmptyOptions(List<Result> finalList) {
        // Removes through the iterator so the list can shrink while it is walked. Each removal
        // adds one to parentLineBias.
        Iterator iterator = finalList.iterator();
        while (iterator.hasNext()) {
            Result result = (Result) iterator.next();
            if (result.getOptions().get(0).getValue().equals("default")) {
                iterator.remove();
                parentLineBias++;
            }
        }
    }

    private void resetPopularBrands() {
        // Replaces the whole static array with a new one, undoing the markers filterAllOptions
        // wrote into the old one.
        VehicleIdentDataFormatter.popularVehicleBrands = new String[]{"AUDI", "BMW", "MERCEDES", "OPEL", "VOLKSWAGEN"};
    }

    /**
     * generic method for adding items to the list of vehicle data
     *
     * @param type       determines type of parameter being added as defined in {@link VehicleDataTypesEnum}
     * @param parameter  string value
     * @param code       criteria code
     * @param position   position of the added item
     * @param vehicleKey specific entry of the list provided in {@link VehicleData} objects
     * @return true if duplicate has been removed
     */
    final boolean addItem(ArrayList<VehicleData> dataList, int type, String parameter, String code, int position, VehicleKey vehicleKey) {
        // A null value is stored as "U/K" so the entry still has text to show.
        if (parameter != null) {
            dataList.add(new VehicleData("", type, parameter, code, true, position, false, vehicleKey));
            Timber.d("IDENT: addItem added value: %s code: %s ", parameter, code);
        } else {
            dataList.add(new VehicleData("", type, "U/K", code, true, position, false, vehicleKey));
            Timber.d("IDENT: addItem value is null! categoryCode: " + type);
        }
        //check if duplicates have been added and remove them
        boolean duplicateFound = false;
        // The types listed here, including the detail entries of series and power groups, are
        // appended without duplicate removal so their indices keep matching the combined label
        // list. Every other type drops repeated values, keeping the first occurrence.
        if (type != 11
                && type != 41
                && type != 42
                && type != 7
                && type != 8
                && type != 12
                && type != 13
                && type != 14
                && type != 43) {

            duplicateFound = removeDuplicates(dataList);
        }

        // Types below 6 name a main row. After each append, a list of at most one entry makes that
        // row valid and not editable; a longer list makes it editable and invalid until a pick
        // comes back. For example, the first brand added gives size 1 and a dimmed row, and the
        // second makes it editable again.
        if (type < 6) {
            //only the rows of the main list change their editability
            if (setEditability) {
                if (dataList.size() <= 1) {
                    vehicleData.get(type).setEditable(false);
                    vehicleData.get(type).setValid(true);
                } else {
                    vehicleData.get(type).setEditable(true);
                    vehicleData.get(type).setValid(false);
                }
            }
        }

        // True only when this call removed something; the grouped branches use it to skip the
        // group.
        return duplicateFound;
    }

    /**
     * Keeps the first item of each value and removes later ones through the iterator, comparing
     * values with equals. Example: values A, B, A, C become A, B, C, and the method returns true.
     */
    public boolean removeDuplicates(List<VehicleData> list) {
        List<String> elements = new ArrayList<String>();
        boolean duplicateFound = false;
        for (Iterator<VehicleData> iter = list.iterator(); iter.hasNext(); ) {
            String string = iter.next().getValue();
            if (elements.contains(string)) {
                iter.remove();
                duplicateFound = true;
            } else {
                elements.add(string);
            }
        }
        return duplicateFound;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 61 comes from confirmChosenData, so returning from the overview screen ends this
        // screen too.
        if (requestCode == 61) {
            finish();
        }

        // Otherwise requestCode is the index of the row that opened the option screen. The extras
        // carry the picked item, its index in the shown list and an inner index that is stored on
        // the row.
        if (resultCode == Activity.RESULT_OK) {
            VehicleData vd = (VehicleData) data.getExtras().get("vehicle_data_item");
            int outerPosition = data.getExtras().getInt("vehicle_data_index");
            position = outerPosition;
            int innerPosition = data.getExtras().getInt("vehicle_data_inner_index");

            if (vd != null) {
                // The row takes over the picked item's id, type, value, code, key and editability
                // and is marked valid. The switch below uses the type that addItem gave the
                // option.
                vehicleData.get(requestCode).setId(vd.getId());
                vehicleData.get(requestCode).setType(vd.getType());
                vehicleData.get(requestCode).setValue(vd.getValue());
                vehicleData.get(requestCode).setCode(vd.getCode());
                vehicleData.get(requestCode).setValid(true);
                vehicleData.get(requestCode).setIsDefault(false);
                vehicleData.get(requestCode).setEditable(vd.isEditable());
                vehicleData.get(requestCode).setKey(vd.getKey());
                vehicleData.get(requestCode).setInnerPosition(innerPosition);
                // Each later row that is valid and flagged in fieldsToReset goes back to its
                // prompt, since its choice depended on the one just changed. For example, a new
                // pick in row 2 resets rows 3, 4 and 5.
                resetItems(requestCode, 6);

                Criteria criteria;
                // Writes the pick into chosenVehicle. Single-value rows copy value and code from
                // the row itself. Rows 2 and 5 read their criteria from the detail lists at
                // outerPosition, which works because those lists line up with the labels that were
                // shown. Types outside 0 to 5 add no criteria.
                switch (vehicleData.get(requestCode).getType()) {
                    case 0:
                        criteria = new Criteria();
                        criteria.setValue(vehicleData.get(requestCode).getValue());
                        criteria.setCode(vehicleData.get(requestCode).getCode());
                        chosenVehicle.getVehicleClassification().setBrandCriteria(criteria);
                        break;
                    case 1:
                        criteria = new Criteria();
                        criteria.setValue(vehicleData.get(requestCode).getValue());
                        criteria.setCode(vehicleData.get(requestCode).getCode());
                        chosenVehicle.getVehicleClassification().setYearOfManufacturingCriteria(criteria);
                        break;
                    case 2:
                        criteria = new Criteria();
                        criteria.setValue(series.get(outerPosition).getValue());
                        criteria.setCode(series.get(outerPosition).getCode());
                        chosenVehicle.getVehicleClassification().setSeriesCriteria(criteria);

                        criteria = new Criteria();
                        criteria.setValue(buildFrom.get(outerPosition).getValue());
                        criteria.setCode(buildFrom.get(outerPosition).getCode());
                        chosenVehicle.getVehicleClassification().setBuildFromCriteria(criteria);

                        criteria = new Criteria();
                        criteria.setValue(buildTo.get(outerPosition).getValue());
                        criteria.setCode(buildTo.get(outerPosition).getCode());
                        chosenVehicle.getVehicleClassification().setBuildToCriteria(criteria);

                        criteria = new Criteria();
                        criteria.setValue(internalModels.get(outerPosition).getValue());
                        criteria.setCode(internalModels.get(outerPosition).getCode());
                        chosenVehicle.getVehicleClassification().setInternalModelCriteria(criteria);
                        break;
                    case 3:
                        criteria = new Criteria();
                        criteria.setValue(vehicleData.get(requestCode).getValue());
                        criteria.setCode(vehicleData.get(requestCode).getCode());
                        chosenVehicle.getVehicleClassification().setFuelTypeCriteria(criteria);
                        break;
                    case 4:
                        criteria = new Criteria();
                        criteria.setValue(vehicleData.get(requestCode).getValue());
                        criteria.setCode(vehicleData.get(requestCode).getCode());
                        chosenVehicle.getVehicleClassification().setModelCriteria(criteria);
                        break;
                    case 5:
                        criteria = new Criteria();
                        criteria.setValue(powers.get(outerPosition).getValue());
                        criteria.setCode(powers.get(outerPosition).getCode());
                        chosenVehicle.getVehicleClassification().setPowerCriteria(criteria);

                        criteria = new Criteria();
                        criteria.setValue(engineCodes.get(outerPosition).getValue());
                        criteria.setCode(engineCodes.get(outerPosition).getCode());
                        chosenVehicle.getVehicleClassification().setEngineCriteria(criteria);
                        break;
                }
            }
            // Refreshes the rows and, through the data observer, re-evaluates the OK action.
            adapter.notifyDataSetChanged();
        } else if (requestCode < 6 && vehicleBeforeRequest != null) {
            // Left without a pick: the rows still show their values, so their criteria come back.
            chosenVehicle = vehicleBeforeRequest;
        }
    }

    /**
     * This method handles choice changes on the higher list levels - in case anything changes, the lower hierarchical list levels (dependent on upper) need to be reset
     *
     * @param startPosition start index of the selection map boolean
     * @param toPosition    max index of the selection map boolean
     */
    private void resetItems(int startPosition, int toPosition) {
        // Starts after startPosition, so the changed row itself keeps its pick. A row that is
        // already invalid, or not flagged in fieldsToReset, is left as it is.
        for (int position = startPosition + 1; position < toPosition; position++) {
            // Each reset row gets its prompt title and an empty code, and is made editable,
            // invalid and default again.
            switch (position) {
                case 0:
                    if (vehicleData.get(position).isValid() && fieldsToReset.get(position)) {
                        vehicleData.get(position).setValid(false);
                        vehicleData.get(position).setEditable(true);
                        vehicleData.get(position).setValue(getString(R.string.title_add_car_brand));
                        vehicleData.get(position).setIsDefault(true);
                        vehicleData.get(position).setCode("");
                    }
                    break;
                case 1:
                    if (vehicleData.get(position).isValid() && fieldsToReset.get(position)) {
                        vehicleData.get(position).setValid(false);
                        vehicleData.get(position).setEditable(true);
                        vehicleData.get(position).setValue(getString(R.string.title_add_car_year));
                        vehicleData.get(position).setIsDefault(true);
                        vehicleData.get(position).setCode("");
                    }
                    break;
                case 2:
                    if (vehicleData.get(position).isValid() && fieldsToReset.get(position)) {
                        vehicleData.get(position).setValid(false);
                        vehicleData.get(position).setEditable(true);
                        vehicleData.get(position).setValue(getString(R.string.title_add_car_series));
                        vehicleData.get(position).setIsDefault(true);
                        vehicleData.get(position).setCode("");
                    }
                    break;
                case 3:
                    if (vehicleData.get(position).isValid() && fieldsToReset.get(position)) {
                        vehicleData.get(position).setValid(false);
                        vehicleData.get(position).setEditable(true);
                        vehicleData.get(position).setValue(getString(R.string.title_add_car_fuel));
                        vehicleData.get(position).setIsDefault(true);
                        vehicleData.get(position).setCode("");
                    }
                    break;
                case 4:
                    if (vehicleData.get(position).isValid() && fieldsToReset.get(position)) {
                        vehicleData.get(position).setValid(false);
                        vehicleData.get(position).setEditable(true);
                        vehicleData.get(position).setValue(getString(R.string.title_add_car_type));
                        vehicleData.get(position).setIsDefault(true);
                        vehicleData.get(position).setCode("");
                    }
                    break;
                case 5:
                    if (vehicleData.get(position).isValid() && fieldsToReset.get(position)) {
                        vehicleData.get(position).setValid(false);
                        vehicleData.get(position).setEditable(true);
                        vehicleData.get(position).setValue(getString(R.string.title_add_car_kw_ccm_engine_code));
                        vehicleData.get(position).setIsDefault(true);
                        vehicleData.get(position).setCode("");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adapter for {@link RecyclerView} containing the {@link VehicleData} rows and illustrating main view of the activity.
     */
    class VehicleDataAdapter extends RecyclerView.Adapter<ViewHolder> {

        ArrayList<VehicleData> vehicleDataList = new ArrayList<VehicleData>();

        /**
         * Stores the passed list itself, so the adapter shows vehicleData's rows.
         */
        public VehicleDataAdapter(ArrayList<VehicleData> dataList) {
            vehicleDataList = dataList;
        }

        private View.OnClickListener itemClickListener;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_vehicle_data, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final TextView textView = holder.textView;
            // Rows that are not editable are dimmed to 35% opacity. Editable ones are set back to
            // full opacity because holders are reused.
            textView.setText(vehicleDataList.get(position).getValue());
            if (!vehicleDataList.get(position).isEditable()) {
                textView.setAlpha(0.35F);
            } else {
                textView.setAlpha(1.0F);
            }
            initializeItemClickListener(holder, position);
        }

        /**
         * Sets a {@link View.OnClickListener} on the bound item. On {@link VehicleData} item click, results fetching is started
         *
         * @param position position of the item to be clicked
         */
        private void initializeItemClickListener(final ViewHolder holder, final int position) {
            // A new listener is built on each bind and captures the bound position. A tap on a row
            // that is not editable does nothing. A tap on an editable row takes the lock and
            // starts the request for that row, and taps while the lock is held are ignored.
            itemClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    if (vehicleDataList.get(position).isEditable()) {
                        if (!lock) {
                            lock = true;
                            getDataForSelectedCategory(position);
                        }
                    }
                }
            };
            holder.textView.setOnClickListener(itemClickListener);
        }

        @Override
        public int getItemCount() {
            return vehicleDataList.size();
        }

        @Override
        public int getItemViewType(final int position) {
            // Every row uses the same layout, so a single view type is reported.
            return R.layout.item_vehicle_data;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ViewHolder(View vi) {
            super(vi);
            // The text view is looked up once per holder, so binding does not search the view tree
            // again.
            textView = (TextView) vi.findViewById(R.id.text_view);
        }
    }
}
