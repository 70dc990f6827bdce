/*
 * Lets the user identify a car by hand through six overview rows: brand, year, series, fuel,
 * model, and power with engine code. Loading a category resets chosenVehicle's criteria from that
 * category on, fetches the allowed options from the provider with the remaining criteria as the
 * query, and then opens a detail screen. The detail screen's result is written back into the row
 * and into chosenVehicle's criteria, and the later rows are cleared. One index ties the rows,
 * loads and results together: the category number is also the row's index in vehicleData and the
 * detail screen's request code. Storing asks the server for a vehicle matching the chosen
 * criteria, saves or updates it by VIN, refreshes its fuel price, runs a dongle identification,
 * and ends in a dialog that continues the identification flow.
 */
package de.velleren.connected.setup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import de.velleren.common.library.model.cars.OptionTypes;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.model.cars.Option;
import de.velleren.common.library.model.cars.OptionsTypesEnum;
import de.velleren.common.library.model.cars.Result;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.common.library.model.cars.VehicleIdent;
import de.velleren.common.library.model.cars.VehicleKey;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.enums.VehicleDataTypesEnum;
import de.velleren.connected.utils.DividerItemDecoration;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.dialog.CustomDialogFragment;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@IdentLock
public class ManualVehicleIdentOverviewActivity extends BaseActivity {
    /**
     * Vehicles in the user's garage, filled asynchronously by checkVehiclesInGarage. The field
     * stays null until that load emits, and stays null if the load fails; newEmptyVehicle then
     * names the car without a counter.
     */
    List<GarageVehicle> garageVehicles;
    ToolbarExtraView toolbarOk;

    @Inject
    GarageVehicleProvider garageVehicleProvider;

    @Inject
    DiaxIdentProvider diaxIdentProvider;

    @Inject
    DongleLiveDataProvider dongleLiveDataProvider;

    @Inject
    CostProvider mCostProvider;

    @Inject
    MileageProvider mileageProvider;

    @Inject
    ConnectedVehicleProvider carDataProvider;

    @Inject
    ConnectedVehicleProvider connectedVehicleProvider;

    @Inject
    AccountDataProvider accountDataProvider;

    /**
     * A new instance is created before each load or store. storeYourCar uses its visibility to
     * ignore a second store while one is running, and the error paths dismiss it.
     */
    TransparentProgressDialog progressDialog;

    VehicleIdentDataFormatter vIDataFormatter;

    /**
     * The vehicle being edited, taken from the intent. When it is non-null, chosenVehicle starts
     * from its criteria, the saved car's revision is raised by one, and copyUpdatedVehicleData
     * takes its id, classification paths and registration.
     */
    Vehicle editedConnectedVehicle;
    Subscription mileageCheckSubscription;

    /**
     * The six overview rows, where the index equals the category: 0 brand, 1 year, 2 series, 3
     * fuel, 4 model, 5 power with engine code. The adapter is built on this same list object, so a
     * row edited here shows after a notify; replacing the field after onCreate would leave the
     * adapter on the old list.
     */
    ArrayList<VehicleData> vehicleData = new ArrayList<>();
    private ArrayList<VehicleData> yearsOfManufacture = new ArrayList<>();
    private ArrayList<VehicleData> brands = new ArrayList<>();
    /**
     * series, buildFrom, buildTo and internalModels are parallel lists rebuilt by each series
     * load. Entry i of each list comes from the same result group, and onActivityResult reads all
     * four at the returned outer index.
     */
    ArrayList<VehicleData> series = new ArrayList<>();
    ArrayList<VehicleData> seriesBfBtIntModel = new ArrayList<>();
    private ArrayList<VehicleData> types = new ArrayList<>();
    private ArrayList<VehicleData> fuels = new ArrayList<>();
    ArrayList<VehicleData> internalModels = new ArrayList<>();
    /**
     * powers, powerCapacityEngineCodes and engineCodes are parallel in the same way for the power
     * load. The combined list is what the detail screen shows; the other two supply the criteria
     * that are stored.
     */
    ArrayList<VehicleData> powers = new ArrayList<>();
    ArrayList<VehicleData> powerCapacityEngineCodes = new ArrayList<>();
    ArrayList<VehicleData> engineCodes = new ArrayList<>();
    ArrayList<VehicleData> buildFrom = new ArrayList<>();
    ArrayList<VehicleData> buildTo = new ArrayList<>();
    /**
     * Maps a row index to whether resetItems may clear that row. resetItems unboxes each value it
     * visits, so every index it reaches needs an entry here.
     */
    private HashMap<Integer, Boolean> fieldsToReset = new HashMap<>();

    String activityTitle;
    TextView bottomHint;

    private RecyclerView.LayoutManager layoutManager;
    private VehicleDataAdapter adapter;

    /**
     * Gates the editable/valid update at the end of addItem; nothing in this class sets it to
     * false.
     */
    private boolean setEditability = true;

    private int position = 0;
    /**
     * Counts the popular-brand placeholder slots that removeEmptyOptions dropped. This class only
     * ever increases it, so it accumulates over repeated brand loads.
     */
    int parentLineBias = 0;
    /**
     * The criteria picked so far. prepareVehicleObject clears them from a category onward,
     * onActivityResult fills them, and every option load and the final store send this vehicle as
     * the query.
     */
    Vehicle chosenVehicle;
    /**
     * Set when the brand value, upper-cased, contains the second entry of popularVehicleBrands;
     * formatSeriesCriteria receives it when it builds the series row text.
     */
    boolean isBMW = false;
    /**
     * Cleared when a row load ends, either through openTappedRow or through an error in the
     * default branch of getVehicleData.
     */
    boolean lock = false;
    /**
     * The row whose tap is loading its options; its option screen opens when the last load is done.
     */
    int tappedRow;
    /**
     * Holds the store chain started by saveVehicle. It is cancelled before a new store starts,
     * when downloadDiaxContent takes over, and in onDestroy.
     */
    private Subscription vehicleSubscription;
    RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manual_vehicle_ident_overview);

        vIDataFormatter = new VehicleIdentDataFormatter(this);

        //recyclerview initialization
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //divider initialization
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);

        recyclerView.addItemDecoration(dividerItemDecoration);


        // Rows passed in by the previous screen. When they are absent, the rows are built from
        // chosenVehicle below, so chosenVehicle must then be non-null; getExtras() must be
        // non-null in every case.
        this.vehicleData = (ArrayList<VehicleData>) getIntent().getExtras().get("vehicle_data");

        chosenVehicle = getIntent().getExtras().getParcelable("identified_chosen_vehicle");
        editedConnectedVehicle = getIntent().getExtras().getParcelable("identified_edited_vehicle");

        // For an edit, chosenVehicle takes over the edited car's VIN, id, name, registration and
        // identification criteria, so the rows built below show those values.
        if (editedConnectedVehicle != null) {
            if (chosenVehicle == null) {
                chosenVehicle = new Vehicle();
            }
            fillChosenVehicleForUpdateProcedure();
        }

        // This runs before the adapter is built. When vehicle_data is missing,
        // createVehicleDataFormEditedVehicle replaces this map again, with all six indices set to
        // true.
        this.fieldsToReset = (HashMap<Integer, Boolean>) getIntent().getSerializableExtra("fields_to_reset");

        //adapter initialization
        adapter = new VehicleDataAdapter(vehicleData != null ? vehicleData : createVehicleDataFormEditedVehicle(chosenVehicle));
        recyclerView.setAdapter(adapter);

        addDataChangedListener();

        // Starts the garage load early, so the count is usually known by the time newEmptyVehicle
        // may need it.
        checkVehiclesInGarage();
        toolbarOk.enable();
    }

    @Override
    protected int getLabel() {
        return R.string.semi_auto_ident_overview;
    }

    /**
     * Ignores the call while a progress dialog is showing, so a second tap during a load or store
     * does nothing. Before the server is asked, the method sets the taxonomy, empties the vehicle
     * keys and validates the criteria. getMissingVehicleData then replaces chosenVehicle with the
     * server's full vehicle and saves it.
     */
    void storeYourCar() {
        if (progressDialog == null || !progressDialog.isVisible()) {
            chosenVehicle.getVehicleClassification().setTaxonomy("FAS");
            chosenVehicle.getVehicleClassification().setVehicleKeys(new VehicleKey[0]);
            chosenVehicle.getVehicleClassification().validateCriterias();
            getMissingVehicleData();
        }
    }

    /**
     * Builds the six rows from a vehicle's criteria, at indices 0 to 5 with types 0 to 5. addItem
     * returns true when the new row repeated an earlier row's text and was removed; a row with the
     * category title is then added in its place, so the index still matches the category. Example:
     * if brand and year are both null, both read "U/K"; the year row is dropped and the year title
     * is added at index 1. On both paths the row ends valid and editable, overriding what addItem
     * set, and its fieldsToReset entry is true.
     */
    private ArrayList<VehicleData> createVehicleDataFormEditedVehicle(Vehicle selectedVehicle) {

        this.vehicleData = new ArrayList<>();

        this.fieldsToReset = new HashMap<>();

        VehicleClassification vehicleClassification = selectedVehicle.getVehicleClassification();

        //BRAND
        if (!addItem(this.vehicleData, 0, vehicleClassification.getBrandCriteria().getValue(), vehicleClassification.getBrandCriteria().getCode(), 0, null)) {
            this.fieldsToReset.put(0, true);
            this.vehicleData.get(0).setValid(true);
            this.vehicleData.get(0).setEditable(true);
        } else {
            this.vehicleData.add(new VehicleData("1", 0, getString(R.string.title_add_car_brand), "", true, 0, true));
            this.fieldsToReset.put(0, true);
            this.vehicleData.get(0).setValid(true);
            this.vehicleData.get(0).setEditable(true);
        }

        //YEAR

        if (!addItem(this.vehicleData, 1, vehicleClassification.getYearOfManufacturingCriteria().getValue(), vehicleClassification.getYearOfManufacturingCriteria().getCode(), 1, null)) {
            this.fieldsToReset.put(1, true);
            this.vehicleData.get(1).setValid(true);
            this.vehicleData.get(1).setEditable(true);
        } else {
            this.vehicleData.add(new VehicleData("1", 1, getString(R.string.title_add_car_year), "", true, 0, true));
            this.fieldsToReset.put(1, true);
            this.vehicleData.get(1).setValid(true);
            this.vehicleData.get(1).setEditable(true);
        }

        //SERIES

        isBMW = chosenVehicle.getVehicleClassification().getBrandCriteria().getValue() != null
                && chosenVehicle.getVehicleClassification().getBrandCriteria().getValue().toUpperCase().contains(VehicleIdentDataFormatter.popularVehicleBrands[1].toUpperCase());

        // The series row reads series (build from - build to) [internal model], each part passed
        // through the formatter. The same string is used as the row's code.
        String seriesTitleVehicleData = String.format("%s (%s - %s) [%s]", vIDataFormatter.formatSeriesCriteria(vehicleClassification.getSeriesCriteria().getValue(), isBMW, getString(R.string.bmw_series_suffix)),
                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleClassification.getBuildFromCriteria().getValue(), true, false, true),
                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleClassification.getBuildToCriteria().getValue(), true, true, true),
                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleClassification.getInternalModelCriteria().getValue(), false, false, false));

        if (!addItem(this.vehicleData, 2, seriesTitleVehicleData, seriesTitleVehicleData, 2, null)) {
            this.fieldsToReset.put(2, true);
            this.vehicleData.get(2).setValid(true);
            this.vehicleData.get(2).setEditable(true);
        } else {
            this.vehicleData.add(new VehicleData("1", 2, getString(R.string.title_add_car_series), "", true, 0, true));
            this.fieldsToReset.put(2, true);
            this.vehicleData.get(2).setValid(true);
            this.vehicleData.get(2).setEditable(true);
        }

        //FUEL

        if (!addItem(this.vehicleData, 3, vehicleClassification.getFuelTypeCriteria().getValue(), vehicleClassification.getFuelTypeCriteria().getCode(), 3, null)) {
            this.fieldsToReset.put(3, true);
            this.vehicleData.get(3).setValid(true);
            this.vehicleData.get(3).setEditable(true);
        } else {
            this.vehicleData.add(new VehicleData("1", 3, getString(R.string.title_add_car_fuel), "", true, 0, true));
            this.fieldsToReset.put(3, true);
            this.vehicleData.get(3).setValid(true);
            this.vehicleData.get(3).setEditable(true);
        }

        //MODEL

        if (!addItem(this.vehicleData, 4, vehicleClassification.getModelCriteria().getValue(), vehicleClassification.getModelCriteria().getCode(), 4, null)) {
            this.fieldsToReset.put(4, true);
            this.vehicleData.get(4).setValid(true);
            this.vehicleData.get(4).setEditable(true);
        } else {
            this.vehicleData.add(new VehicleData("1", 4, getString(R.string.title_add_car_type), "", true, 0, true));
            this.fieldsToReset.put(4, true);
            this.vehicleData.get(4).setValid(true);
            this.vehicleData.get(4).setEditable(true);
        }

        //POWER/KW + CCM + ENGINE CODE

        String powerTitleVehicleData = String.format("%s; %s",
                vIDataFormatter.formatPowerCriteria(vehicleClassification.getPowerCriteria().getValue()), vIDataFormatter.formatEngineCriteria(vehicleClassification.getEngineCriteria().getValue()));

        if (!addItem(vehicleData, 5, powerTitleVehicleData, powerTitleVehicleData, 5, null)) {
            this.fieldsToReset.put(5, true);
            this.vehicleData.get(5).setValid(true);
            this.vehicleData.get(5).setEditable(true);
        } else {
            this.vehicleData.add(new VehicleData("1", 5, getString(R.string.title_add_car_kw_ccm_engine_code), "", true, 0, true));
            this.fieldsToReset.put(5, true);
            this.vehicleData.get(5).setValid(true);
            this.vehicleData.get(5).setEditable(true);
        }

        return vehicleData;
    }

    /**
     * Gives chosenVehicle a new classification holding the edited car's criteria from brand to
     * engine. This includes the build range and internal model that the series row needs. No other
     * classification field of the edited car is taken over.
     */
    private void fillChosenVehicleForUpdateProcedure() {
        chosenVehicle.setVin(editedConnectedVehicle.getVin());
        chosenVehicle.setVehicleId(editedConnectedVehicle.getVehicleId());
        chosenVehicle.setVehicleClassification(new VehicleClassification());
        chosenVehicle.setName(editedConnectedVehicle.getName());
        chosenVehicle.setRegistration(editedConnectedVehicle.getRegistration());

        chosenVehicle.getVehicleClassification().setBrandCriteria(editedConnectedVehicle.getVehicleClassification().getBrandCriteria());
        chosenVehicle.getVehicleClassification().setYearOfManufacturingCriteria(editedConnectedVehicle.getVehicleClassification().getYearOfManufacturingCriteria());
        chosenVehicle.getVehicleClassification().setSeriesCriteria(editedConnectedVehicle.getVehicleClassification().getSeriesCriteria());
        chosenVehicle.getVehicleClassification().setBuildFromCriteria(editedConnectedVehicle.getVehicleClassification().getBuildFromCriteria());
        chosenVehicle.getVehicleClassification().setBuildToCriteria(editedConnectedVehicle.getVehicleClassification().getBuildToCriteria());
        chosenVehicle.getVehicleClassification().setInternalModelCriteria(editedConnectedVehicle.getVehicleClassification().getInternalModelCriteria());
        chosenVehicle.getVehicleClassification().setFuelTypeCriteria(editedConnectedVehicle.getVehicleClassification().getFuelTypeCriteria());
        chosenVehicle.getVehicleClassification().setModelCriteria(editedConnectedVehicle.getVehicleClassification().getModelCriteria());
        chosenVehicle.getVehicleClassification().setPowerCriteria(editedConnectedVehicle.getVehicleClassification().getPowerCriteria());
        chosenVehicle.getVehicleClassification().setEngineCriteria(editedConnectedVehicle.getVehicleClassification().getEngineCriteria());
    }

    /**
     * Asks the provider for vehicles matching the chosen criteria and keeps the first one. An
     * empty array makes vehicles[0] throw inside map, which reaches onError: the dialog is
     * dismissed and the screen closes. On success the dialog stays up, because saveVehicle carries
     * on the work and its error path dismisses it.
     */
    private void getMissingVehicleData() {

        progressDialog = new TransparentProgressDialog();
        progressDialog.show(getSupportFragmentManager(), "progressDialog");

        connectedVehicleProvider.getVehicleIdentWithoutVin(chosenVehicle)
                .map(vehicles -> vehicles[0])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Vehicle>() {
                    @Override
                    public void onCompleted() {
                        //do nothing
                    }

                    @Override
                    public void onError(final Throwable t) {
                        Timber.d(t, "vehicle could not be stored!");
                        progressDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNext(Vehicle vehicle) {
                        // the server identifies by the criteria only; the VIN is the car's
                        vehicle.setVin(chosenVehicle.getVin());
                        chosenVehicle = vehicle;
                        saveVehicle(chosenVehicle);
                    }
                });
    }

    /**
     * Writes the chosen criteria into carToFill but keeps the edited car's id, classification
     * paths and registration; the name becomes the chosen vehicle's base info. It needs
     * editedConnectedVehicle and a classification on carToFill, and it returns the same object it
     * was given.
     */
    final Vehicle copyUpdatedVehicleData(Vehicle carToFill) {

        carToFill.setVehicleId(editedConnectedVehicle.getVehicleId());

        carToFill.getVehicleClassification().setBrandCriteria(chosenVehicle.getVehicleClassification().getBrandCriteria());
        carToFill.getVehicleClassification().setYearOfManufacturingCriteria(chosenVehicle.getVehicleClassification().getYearOfManufacturingCriteria());
        carToFill.getVehicleClassification().setSeriesCriteria(chosenVehicle.getVehicleClassification().getSeriesCriteria());
        carToFill.getVehicleClassification().setBuildFromCriteria(chosenVehicle.getVehicleClassification().getBuildFromCriteria());
        carToFill.getVehicleClassification().setBuildToCriteria(chosenVehicle.getVehicleClassification().getBuildToCriteria());
        carToFill.getVehicleClassification().setInternalModelCriteria(chosenVehicle.getVehicleClassification().getInternalModelCriteria());
        carToFill.getVehicleClassification().setFuelTypeCriteria(chosenVehicle.getVehicleClassification().getFuelTypeCriteria());
        carToFill.getVehicleClassification().setModelCriteria(chosenVehicle.getVehicleClassification().getModelCriteria());
        carToFill.getVehicleClassification().setPowerCriteria(chosenVehicle.getVehicleClassification().getPowerCriteria());
        carToFill.getVehicleClassification().setEngineCriteria(chosenVehicle.getVehicleClassification().getEngineCriteria());
        carToFill.getVehicleClassification().setPaths(editedConnectedVehicle.getVehicleClassification().getPaths());
        carToFill.setName(chosenVehicle.getBaseCarInfo());

        carToFill.setRegistration(editedConnectedVehicle.getRegistration());

        return carToFill;
    }

    private void addDataChangedListener() {
        // Chains a follow-up load when a row range change is reported, keyed by its first index.
        // The cases without break fall through: a change starting at row 0 or 1 also runs the
        // row-2 work, so it resets from year, then from series, and loads the fuels. Row 2 loads
        // fuels, row 3 models, and row 4 power with engine codes; row 5 and any other index do
        // nothing. Each load finishes through openTappedRow, so what opens is tappedRow, not the
        // changed row.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {

                switch (positionStart) {
                    case 0:

                    case 1:
                        prepareVehicleObject(1);

                    case 2:
                        //load the fuels for the chosen series
                        prepareVehicleObject(2);

                        getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.FUEL}, chosenVehicle, fuels, 3, 3);
                        break;

                    case 3:
                        //load the models for the chosen fuel
                        prepareVehicleObject(3);

                        getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.MODEL}, chosenVehicle, types, 4, 4);
                        break;

                    case 4:
                        //load power and engine codes for the chosen model
                        prepareVehicleObject(4);

                        getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.POWER, OptionsTypesEnum.ENGINE_CODE}, chosenVehicle, powerCapacityEngineCodes, 5, 5);

                        break;

                    case 5:

                    default:
                        // do nothing
                        break;
                }
            }
        });
    }

    /**
     * Resets the chosen vehicle's criteria starting at the given category and returns the chosen vehicle.
     */
    private Vehicle prepareVehicleObject(int position) {

        /* Brand --> 0
         * Year --> 1
         * Series --> 2
         * Fuel --> 3
         * Model (Variant) --> 4
         * Power/Ccm --> 5
         */

        switch (position) {

            case 0:

                resetChosenSelection(0);
                break;

            // Case 1 has no break, so resetChosenSelection(2) also runs; it only clears fields
            // that case 1 already cleared.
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

                // do nothing
        }

        return chosenVehicle;
    }

    /**
     * Each case clears its own category and every later one, and leaves the earlier picks alone.
     * Case 1 clears year to engine, 2 clears series to engine, 3 fuel to engine, 4 model to
     * engine, and 5 power and engine. Case 0 replaces the whole classification, so every
     * classification field is reset, not only the criteria. A single empty Criteria is shared by
     * all the fields a case clears. onActivityResult sets new Criteria objects instead of editing
     * these, which keeps the shared one empty.
     */
    private void resetChosenSelection(int position) {
        switch (position) {

            case 0:
                //brand
                VehicleClassification vehicleClassification = new VehicleClassification();
                chosenVehicle.setVehicleClassification(vehicleClassification);
                break;

            case 1:

                Criteria yearDefault = new Criteria();
                //year
                chosenVehicle.getVehicleClassification().setYearOfManufacturingCriteria(yearDefault);

                //series
                chosenVehicle.getVehicleClassification().setSeriesCriteria(yearDefault);

                //bf, bt
                chosenVehicle.getVehicleClassification().setBuildFromCriteria(yearDefault);
                chosenVehicle.getVehicleClassification().setBuildToCriteria(yearDefault);

                //int model
                chosenVehicle.getVehicleClassification().setInternalModelCriteria(yearDefault);

                //Fuel
                chosenVehicle.getVehicleClassification().setFuelTypeCriteria(yearDefault);

                //model
                chosenVehicle.getVehicleClassification().setModelCriteria(yearDefault);

                //power
                chosenVehicle.getVehicleClassification().setPowerCriteria(yearDefault);

                //capacity and engine codes
                chosenVehicle.getVehicleClassification().setEngineCriteria(yearDefault);
                break;

            case 2:

                Criteria seriesDefault = new Criteria();

                //series
                chosenVehicle.getVehicleClassification().setSeriesCriteria(seriesDefault);

                //bf, bt
                chosenVehicle.getVehicleClassification().setBuildFromCriteria(seriesDefault);
                chosenVehicle.getVehicleClassification().setBuildToCriteria(seriesDefault);

                //int model
                chosenVehicle.getVehicleClassification().setInternalModelCriteria(seriesDefault);

                //Fuel
                chosenVehicle.getVehicleClassification().setFuelTypeCriteria(seriesDefault);

                //model
                chosenVehicle.getVehicleClassification().setModelCriteria(seriesDefault);

                //power
                chosenVehicle.getVehicleClassification().setPowerCriteria(seriesDefault);

                //capacity and engine codes
                chosenVehicle.getVehicleClassification().setEngineCriteria(seriesDefault);
                break;

            case 3:

                //Fuel
                Criteria fuelTypeDefault = new Criteria();
                chosenVehicle.getVehicleClassification().setFuelTypeCriteria(fuelTypeDefault);

                //model
                chosenVehicle.getVehicleClassification().setModelCriteria(fuelTypeDefault);

                //power
                chosenVehicle.getVehicleClassification().setPowerCriteria(fuelTypeDefault);

                //capacity and engine codes
                chosenVehicle.getVehicleClassification().setEngineCriteria(fuelTypeDefault);
                break;

            case 4:

                //model
                Criteria modelDefault = new Criteria();
                chosenVehicle.getVehicleClassification().setModelCriteria(modelDefault);

                //power
                chosenVehicle.getVehicleClassification().setPowerCriteria(modelDefault);

                //capacity and engine codes
                chosenVehicle.getVehicleClassification().setEngineCriteria(modelDefault);
                break;

            case 5:

                //power
                Criteria powerDefault = new Criteria();
                chosenVehicle.getVehicleClassification().setPowerCriteria(powerDefault);

                //capacity and engine codes
                chosenVehicle.getVehicleClassification().setEngineCriteria(powerDefault);
                break;

            default:
                break;
        }
    }

    /**
     * Sets the title shown by the detail screen and loads that category's options after resetting
     * the chosen criteria from there on. The brand case also triggers the year load, which keeps
     * the brand title.
     */
    final void getDataForSelectedCategory(int position) {

        switch (position) {

            case 0:
                this.activityTitle = getString(R.string.title_add_car_brand);
                // The brand load takes its type from VehicleDataTypesEnum.BRAND. The brand
                // handling in getVehicleData (popular brands first, no vehicle keys) applies when
                // that type is 0, while the chained year load depends on position being 0.
                getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.BRAND}, prepareVehicleObject(0), this.brands, VehicleDataTypesEnum.BRAND.toInt(), position);
                break;

            case 1:
                this.activityTitle = getString(R.string.title_add_car_year);
                getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.YEAR}, prepareVehicleObject(1), this.yearsOfManufacture, 1, position);
                break;

            case 2:

                this.activityTitle = getString(R.string.title_add_car_series);

                // getVehicleData reads each group of four results as series, build from, build to
                // and internal model, in this order.
                OptionsTypesEnum[] optionsTypesEnum = {OptionsTypesEnum.SERIES, OptionsTypesEnum.BUILD_FROM, OptionsTypesEnum.BUILD_TO,
                        OptionsTypesEnum.INTERNAL_MODEL};

                getVehicleData(optionsTypesEnum, prepareVehicleObject(2), series, 2, position);

                break;

            case 3:
                this.activityTitle = getString(R.string.title_add_car_fuel);

                getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.FUEL}, prepareVehicleObject(3), this.fuels, 3, position);
                break;

            case 4:
                this.activityTitle = getString(R.string.title_add_car_type);

                getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.MODEL}, prepareVehicleObject(4), this.types, 4, position);
                break;

            case 5:
                this.activityTitle = getString(R.string.title_add_car_power);
                getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.POWER, OptionsTypesEnum.ENGINE_CODE},
                        prepareVehicleObject(5), this.powerCapacityEngineCodes, 5, position);
                break;

            default:

                break;

        }
    }

    /**
     * Loads options of the given types for inputVehicle and fills the category's lists on the main
     * thread. Types 2 and 5 rebuild their parallel field lists and do not use currentVehicleData.
     * Every other type clears currentVehicleData in place and refills it, so list objects such as
     * brands and fuels stay the same for openOptions to read. Errors in types 2 and 5 close the
     * screen; errors in the other types only dismiss the dialog and clear lock.
     */
    private void getVehicleData(OptionsTypesEnum[] optionTypes, Vehicle inputVehicle, ArrayList<VehicleData> currentVehicleData, int vehicleDataType, int position) {

        // Show progress dialog
        switch (vehicleDataType) {

            case 2:
                //series with build from, build to and internal model
                progressDialog = new TransparentProgressDialog();
                progressDialog.show(getSupportFragmentManager(), "progressDialog");

                carDataProvider.getVehicleIdentByType(optionTypes, inputVehicle)
                        .map(OptionTypes::getResults)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<Result>>() {
                            @Override
                            public void onCompleted() {
                                //do nothing
                            }

                            @Override
                            public void onError(final Throwable t) {
                                Timber.d(t, "call failed");
                                progressDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onNext(List<Result> result) {

                                // New lists on every load, so the four lists have the same length
                                // and index i refers to the same group in all of them.
                                series = new ArrayList<>();
                                buildFrom = new ArrayList<>();
                                buildTo = new ArrayList<>();
                                internalModels = new ArrayList<>();

                                //makes sure correct position is stored
                                int index = -1;

                                // the results come in groups of series, build from, build to and internal model
                                for (Result[] optionResult : pairResults(4, result)) {

                                    // index counts groups from 0. For example, 8 results give
                                    // groups 0 and 1, and group 1 is built from results 4 to 7.
                                    index++;

                                    // Only the first option of each result is read. addGroupItem
                                    // keeps duplicates, so two groups with the same series text
                                    // still line up with their own build range and internal model.
                                    addGroupItem(series, index, optionResult[0].getOptions().get(0).getValue(),
                                            optionResult[0].getOptions().get(0).getCode(), 2);
                                    addGroupItem(buildFrom, index, optionResult[1].getOptions().get(0).getValue(),
                                            optionResult[1].getOptions().get(0).getCode(), 3);
                                    addGroupItem(buildTo, index, optionResult[2].getOptions().get(0).getValue(),
                                            optionResult[2].getOptions().get(0).getCode(), 4);
                                    addGroupItem(internalModels, index, optionResult[3].getOptions().get(0).getValue(),
                                            optionResult[3].getOptions().get(0).getCode(), 5);
                                }

                                progressDialog.dismiss();
                                openTappedRow();
                            }
                        });
                break;

            case 5:

                //filtering for power/capacity/engine code
                progressDialog = new TransparentProgressDialog();
                progressDialog.show(getSupportFragmentManager(), "progressDialog");

                carDataProvider.getVehicleIdentByType(optionTypes, inputVehicle)
                        .map(OptionTypes::getResults)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<Result>>() {
                            @Override
                            public void onCompleted() {
                                //do nothing
                            }

                            @Override
                            public void onError(final Throwable t) {
                                Timber.d(t, "Power, Capacity and Engine Code Error");
                                progressDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onNext(List<Result> result) {

                                powers = new ArrayList<>();
                                engineCodes = new ArrayList<>();
                                powerCapacityEngineCodes = new ArrayList<>();

                                //makes sure correct position is stored
                                int index = -1;

                                // the results come in pairs of power and engine code
                                for (Result[] optionResult : pairResults(2, result)) {

                                    index++;

                                    // Example: results [power A, engine A, power B, engine B] give
                                    // powers [A, B], engineCodes [A, B] and two combined rows at
                                    // indices 0 and 1.
                                    addGroupItem(powers, index, optionResult[0].getOptions().get(0).getValue(), optionResult[0].getOptions().get(0).getCode(), 6);

                                    addGroupItem(engineCodes, index, optionResult[1].getOptions().get(0).getValue(), optionResult[1].getOptions().get(0).getCode(), 7);

                                    // The combined row takes the power result's code, so its code
                                    // matches the powers entry at the same index.
                                    addGroupItem(powerCapacityEngineCodes, index, String.format("%s; %s",
                                            vIDataFormatter.formatPowerCriteria(optionResult[0].getOptions().get(0).getValue()),
                                            vIDataFormatter.formatEngineCriteria(optionResult[1].getOptions().get(0).getValue())),
                                            optionResult[0].getOptions().get(0).getCode(), 5);
                                }

                                progressDialog.dismiss();
                                openTappedRow();
                            }
                        });

                break;

            default:

                progressDialog = new TransparentProgressDialog();
                progressDialog.show(getSupportFragmentManager(), "progressDialog");

                carDataProvider.getVehicleIdentByType(optionTypes, inputVehicle)
                        .map(OptionTypes::getResults)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<Result>>() {
                            @Override
                            public void onCompleted() {
                                //do nothing
                            }

                            @Override
                            public void onError(final Throwable t) {
                                Timber.d(t, "unable to identify vehicle in module call, unexpected error occurred!");
                                progressDialog.dismiss();
                                // Unlike the series and power loads, a failure here keeps the
                                // screen open and only releases lock for the next tap.
                                lock = false;
                            }

                            @Override
                            public void onNext(List<Result> result) {
                                // clear categories and fill them with the fresh data
                                currentVehicleData.clear();

                                // filterAllOptions overwrites matched entries of the shared
                                // popular-brand array, so the names are restored before each brand
                                // pass.
                                if (vehicleDataType == 0) {
                                    resetPopularBrands();
                                }

                                // brands get the popular ones first, years are limited, other types stay as they are
                                List<Result> results = filterAllOptions(result, VehicleIdentDataFormatter.popularVehicleBrands, vehicleDataType);

                                // Brand options get no key. For every other type, each option's
                                // own key is passed on with its row.
                                VehicleKey vehicleKey = null;

                                int positionIndex = 0;

                                for (Result resultTree : results) {

                                    for (Option resultOption : resultTree.getOptions()) {

                                        if (vehicleDataType != 0) {
                                            vehicleKey = resultOption.getKey();
                                        }

                                        // positionIndex rises for every option, even one that
                                        // addItem drops as a duplicate, so row indices can have
                                        // gaps. Example: values A, B, A give A at 0 and B at 1,
                                        // and the next row gets 3. addItem skips the duplicate
                                        // check for the catIndex values it exempts.
                                        addItem(currentVehicleData, positionIndex, resultOption.getValue(), resultOption.getCode(), -1, vehicleKey);

                                        positionIndex++;
                                    }
                                }

                                // After the brands, the years are loaded at once. activityTitle
                                // keeps the brand title.
                                switch (position) {
                                    case 0:
                                        // the years are loaded right after the brands
                                        progressDialog.dismiss();
                                        // The year load gets position 1, so its default case opens
                                        // tappedRow once the years are in; the dialog for the
                                        // brand load was dismissed just before.
                                        getVehicleData(new OptionsTypesEnum[]{OptionsTypesEnum.YEAR}, prepareVehicleObject(1), yearsOfManufacture, 1, position + 1);
                                        break;

                                    default:
                                        progressDialog.dismiss();
                                        openTappedRow();
                                }
                            }
                        });
                break;

        }
    }

    /**
     * Ends a row tap: opens the tapped row's option screen with the options just loaded and lets
     * the next tap through.
     */
    private void openTappedRow() {
        lock = false;
        adapter.openOptions(tappedRow);
    }

    /**
     * Appends one option row without removing duplicates, so parallel lists keep the same index
     * for the same result group. A null name is shown as "U/K".
     */
    private void addGroupItem(ArrayList<VehicleData> list, int index, String name, String ID, int type) {
        list.add(new VehicleData("", index, name != null ? name : "U/K", ID, true, type, false, null));
    }

    /**
     * Cuts results into consecutive groups of quantity items; for example, 6 results with quantity
     * 2 give [0,1], [2,3], [4,5]. Only 2 and 4 produce groups, and any other positive quantity
     * returns an empty list. The size must be a multiple of quantity, otherwise the last group
     * reads past the end and get throws IndexOutOfBoundsException.
     */
    final List<Result[]> pairResults(int quantity, List<Result> results) {
        List<Result[]> resultPairs = new ArrayList<>();
        int size = results.size();

        for (int i = 0; i < size; i += quantity) {

            if (quantity == 2) {
                resultPairs.add(new Result[]{results.get(i), results.get(i + 1)});
            } else if (quantity == 4) {
                resultPairs.add(new Result[]{results.get(i), results.get(i + 1), results.get(i + 2), results.get(i + 3)});
            }

        }

        return resultPairs;
    }

    /**
     * Type 0 orders brands with the popular ones first, type 1 keeps years after 2001, and any
     * other type returns results unchanged. For brands, one placeholder per entry of
     * additionalFilters opens the list, and the rest are appended from index 5, so
     * additionalFilters must hold five entries. A result whose first value contains a popular
     * name, compared case-insensitively, replaces that name's slot. Slots that no result filled
     * are removed at the end.
     */
    final List<Result> filterAllOptions(List<Result> results, String[] additionalFilters, int type) {

        ArrayList allOptions = new ArrayList();

        switch (type) {
            case 0:

                addEmptyEntries(allOptions, additionalFilters);

                // non-popular brands follow the five popular slots
                int otherCars = 5;
                // Example: results [P2, Q, P1], where P1 and P2 contain the first and second
                // popular names, give [P1, P2, d, d, d, Q] before cleanup. After cleanup the list
                // is [P1, P2, Q] and parentLineBias has risen by 3. Every brand result needs a
                // non-null first value for toUpperCase.
                int size = results.size();

                for (int i = 0; i < size; ++i) {

                    boolean isPopularBrand = false;

                    for (int filter = 0; filter < additionalFilters.length; filter++) {

                        if (results.get(i).getOptions().get(0).getValue().toUpperCase().contains(additionalFilters[filter].toUpperCase())) {
                            allOptions.set(filter, results.get(i));
                            Timber.d("IDENT: manual added popular entry!: " + i + " value: " + results.get(i).getOptions().get(0).getValue().toUpperCase());

                            // This writes into the array that was passed in, which for the brand
                            // load is the static popularVehicleBrands. A second result containing
                            // the same name then no longer matches and goes after the popular
                            // slots; resetPopularBrands restores the names.
                            additionalFilters[filter] = "brandAlreadyAdded";

                            isPopularBrand = true;
                            break;
                        }
                    }

                    if (!isPopularBrand) {
                        Timber.d("IDENT: manual added non-popular entry!: " + i + " value: " + results.get(i).getOptions().get(0).getValue().toUpperCase());
                        // otherCars always equals the current list size here, so each non-popular
                        // brand is appended and keeps its order from the results.
                        allOptions.add(otherCars, results.get(i));
                        ++otherCars;
                    }

                }

                this.removeEmptyOptions(allOptions);

                this.resetPopularBrands();

                return allOptions;
            case 1:

                // Example: values "2001" and "2002" keep only "2002". Results whose first option
                // or value is null are skipped. Any other value must parse as an int, otherwise
                // parseInt throws NumberFormatException.
                for (int j = 0; j < results.size(); ++j) {

                    if (results.get(j).getOptions().get(0) != null && results.get(j).getOptions().get(0).getValue() != null &&
                            Integer.parseInt(results.get(j).getOptions().get(0).getValue()) > 2001) {

                        allOptions.add(results.get(j));
                    }
                }

                return allOptions;
            default:

                return results;
        }
    }

    /**
     * Inserts one placeholder result per filter at the front of the list. Each placeholder has a
     * single option valued "default", which is the value removeEmptyOptions looks for.
     */
    private void addEmptyEntries(List<Result> results, String[] additionalFilters) {

        for (int i = 0; i < additionalFilters.length; i++) {

            Timber.d("IDENT: manual added empty entry!: " + i);

            Result emptyEntry = new Result();
            List<Option> emptyOptionList = new ArrayList<>();
            Option emptyOption = new Option();
            emptyOption.setValue("default");
            emptyOptionList.add(emptyOption);
            emptyEntry.setOptions(emptyOptionList);

            results.add(i, emptyEntry);
        }
    }

    /**
     * Removes every result whose first option value is "default", and adds one to parentLineBias
     * for each removal. The first option's value must be non-null, because equals is called on it.
     */
    private void removeEmptyOptions(List<Result> results) {

        Iterator i = results.iterator();
        while (i.hasNext()) {
            if (((Result) i.next()).getOptions().get(0).getValue().equals("default")) {
                i.remove();

                parentLineBias++;
            }
        }
    }

    /**
     * Puts the five popular names back into the shared static array, in the order of the slots
     * filterAllOptions fills. The isBMW check in createVehicleDataFormEditedVehicle reads entry 1.
     */
    private void resetPopularBrands() {

        VehicleIdentDataFormatter.popularVehicleBrands = new String[]{"AUDI", "BMW", "MERCEDES", "OPEL", "VOLKSWAGEN"};
    }

    /**
     * Appends a row with the name, or with "U/K" when the name is null. Unless catIndex is one of
     * the exempt values, rows whose text repeats an earlier row are then removed, which drops the
     * new row if it is the repeat. The return value tells whether anything was removed;
     * createVehicleDataFormEditedVehicle uses it to put a title row in the new row's place.
     */
    final boolean addItem(ArrayList<VehicleData> vehicleData, int catIndex, String name, String ID, int type, VehicleKey key) {

        boolean removed = false;

        if (name != null) {
            vehicleData.add(new VehicleData("", catIndex, name, ID, true, type, false, key));

            Timber.d("IDENT: addItem added value: %s code: %s ", name, ID);

        } else {
            vehicleData.add(new VehicleData("", catIndex, "U/K", ID, true, type, false, key));

            Timber.d("IDENT: addItem value is null! categoryCode: " + catIndex);
        }

        if (catIndex != 11 && catIndex != 41 && catIndex != 42 && catIndex != 7 && catIndex != 8 && catIndex != 12 && catIndex != 13 && catIndex != 14 && catIndex != 43) {
            removed = removeDuplicates(vehicleData);
        }

        // For indexes 0 to 5 this also updates the overview row in this.vehicleData, when that
        // list was passed in. A list with at most one entry makes the row fixed and valid. A
        // longer list makes the row editable and marks it as still to be chosen.
        if (catIndex < 6 && vehicleData == this.vehicleData) {

            if (this.vehicleData.size() > catIndex && setEditability) {
                if (vehicleData.size() <= 1) {
                    this.vehicleData.get(catIndex).setEditable(false);
                    this.vehicleData.get(catIndex).setValid(true);
                } else {
                    this.vehicleData.get(catIndex).setEditable(true);
                    this.vehicleData.get(catIndex).setValid(false);
                }

            }
        }

        return removed;
    }

    /**
     * Keeps the first row of each text and removes later ones in place; null texts count as one
     * shared value. Example: A, B, A, B leaves A, B and returns true.
     */
    public boolean removeDuplicates(List<VehicleData> list) {
        boolean isDuplicate = false;
        Set<String> set = new HashSet<>();

        Iterator<VehicleData> iter = list.iterator();

        while (iter.hasNext()) {
            String category = iter.next().getValue();
            if (set.contains(category)) {
                iter.remove();
                isDuplicate = true;
            } else {
                set.add(category);
            }
        }

        return isDuplicate;
    }

    /**
     * Cancels a store that is still running, then wraps chosenVehicle, or stores a car with
     * placeholder values when it is null. The power value "U/K", which addItem and addGroupItem
     * show for a null name, is turned back into null before saving.
     */
    final void saveVehicle(Vehicle chosenVehicle) {


        if (vehicleSubscription != null && !vehicleSubscription.isUnsubscribed()) {
            vehicleSubscription.unsubscribe();
            vehicleSubscription = null;
        }

        final ConnectedVehicle savedCar;

        if (chosenVehicle == null) {
            savedCar = newEmptyVehicle();
        } else {
            savedCar = new ConnectedVehicle(chosenVehicle);
        }

        // The stored car is not flagged as new here, even when it comes from newEmptyVehicle.
        savedCar.setNewVehicle(false);

        if (editedConnectedVehicle != null) {
            savedCar.setRev(savedCar.getRev() + 1);
        }

        if (savedCar.getVehicleClassification().getPowerCriteria().getValue() != null &&
                savedCar.getVehicleClassification().getPowerCriteria().getValue().equals("U/K")) {

            savedCar.getVehicleClassification().getPowerCriteria().setValue(null);
        }

        // The keys are read from the classification before the chain starts; only the store branch
        // sends them.
        VehicleKey[] avalabileVehicleKeys = savedCar.getVehicleClassification().getAllVehicleKeys();

        Timber.d("MANUAL: connected vehicle vin: %s", savedCar.getVin());
        // The VIN lookup picks update or store: when it emits null the car is stored with its
        // keys, otherwise it is updated. The fuel price step follows, and then the car is read
        // back by VIN so downloadDiaxContent gets the garage's copy. Any error dismisses the
        // dialog and closes the screen.
        vehicleSubscription = garageVehicleProvider.getGarageVehicleByVin(savedCar.getVin())
                .flatMap((garageVehicle) -> {
                    if (garageVehicle != null) {
                        return garageVehicleProvider.updateConnectedVehicleFromUser(savedCar);
                    } else {
                        return garageVehicleProvider
                                .storeConnectedVehicleWithKeysFromUser(savedCar, avalabileVehicleKeys);
                    }

                })
                .flatMap(mCostProvider.getCurrentGasPriceFunc(savedCar))
                .flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
                    @Override
                    public Observable<GarageVehicle> call(GarageVehicle connectedVehicle) {
                        return garageVehicleProvider.getGarageVehicleByVin(connectedVehicle.getVin());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GarageVehicle>() {
                    @Override
                    public void onCompleted() {
                        //do nothing
                    }

                    @Override
                    public void onError(final Throwable t) {
                        Timber.d(t, "vehicle could not be stored!");
                        progressDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNext(GarageVehicle vehicle) {
                        downloadDiaxContent(vehicle);
                    }
                });
    }

    /**
     * The request code is the row index the detail screen was opened for, because openOptions
     * passes position, and it is used to index vehicleData. Request code 61 closes the screen. For
     * an OK result, the returned item overwrites the row, which becomes valid and non-default, and
     * the rows after it are reset. Series and power take their criteria from the parallel lists at
     * the returned outer index; the other types take them from the row itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 61) {
            finish();
        }

        //the case when some result has been received
        if (resultCode == Activity.RESULT_OK) {

            // data is only read for an OK result. When no item came back, the row and the criteria
            // stay as they were, but the list is still redrawn below.
            VehicleData vehicleDataItem = (VehicleData) data.getExtras().get("vehicle_data_item");
            int outerPosition = data.getExtras().getInt("vehicle_data_index");
            position = outerPosition;
            int innerPosition = data.getExtras().getInt("vehicle_data_inner_index");

            if (vehicleDataItem != null) {
                // The row keeps its position and takes its content from the returned item,
                // including its type, which then selects the branch below.
                vehicleData.get(requestCode).setId(vehicleDataItem.getId());
                vehicleData.get(requestCode).setType(vehicleDataItem.getType());
                vehicleData.get(requestCode).setValue(vehicleDataItem.getValue());
                vehicleData.get(requestCode).setCode(vehicleDataItem.getCode());
                vehicleData.get(requestCode).setValid(true);
                vehicleData.get(requestCode).setIsDefault(false);
                vehicleData.get(requestCode).setEditable(vehicleDataItem.isEditable());
                vehicleData.get(requestCode).setKey(vehicleDataItem.getKey());
                vehicleData.get(requestCode).setInnerPosition(innerPosition);

                // Example: a pick on row 2 resets rows 3, 4 and 5. A pick on row 5 resets nothing,
                // because the loop would start at row 6.
                resetItems(requestCode, 6);

                switch (vehicleData.get(requestCode).getType()) {
                    case 0:
                        //carBrand
                        Criteria carBrandCriteria = new Criteria();
                        carBrandCriteria.setValue(vehicleData.get(requestCode).getValue());
                        carBrandCriteria.setCode(vehicleData.get(requestCode).getCode());

                        chosenVehicle.getVehicleClassification().setBrandCriteria(carBrandCriteria);

                        break;

                    case 1:
                        //carYear
                        Criteria carYearCriteria = new Criteria();
                        carYearCriteria.setValue(vehicleData.get(requestCode).getValue());
                        carYearCriteria.setCode(vehicleData.get(requestCode).getCode());

                        chosenVehicle.getVehicleClassification().setYearOfManufacturingCriteria(carYearCriteria);

                        break;

                    case 2:
                        //carSeries
                        Criteria carSeriesCriteria = new Criteria();
                        // outerPosition is the group index, so series, build from, build to and
                        // internal model all come from the same result group. For example, outer
                        // index 1 reads element 1 of each of the four lists.
                        carSeriesCriteria.setValue(series.get(outerPosition).getValue());
                        carSeriesCriteria.setCode(series.get(outerPosition).getCode());

                        chosenVehicle.getVehicleClassification().setSeriesCriteria(carSeriesCriteria);

                        //bf criterias
                        Criteria buildFromCriteria = new Criteria();
                        buildFromCriteria.setValue(buildFrom.get(outerPosition).getValue());
                        buildFromCriteria.setCode(buildFrom.get(outerPosition).getCode());

                        chosenVehicle.getVehicleClassification().setBuildFromCriteria(buildFromCriteria);

                        //bt criterias
                        Criteria buildToCriteria = new Criteria();
                        buildToCriteria.setValue(buildTo.get(outerPosition).getValue());
                        buildToCriteria.setCode(buildTo.get(outerPosition).getCode());

                        chosenVehicle.getVehicleClassification().setBuildToCriteria(buildToCriteria);

                        //internal model criteria
                        Criteria internalModelCriteria = new Criteria();
                        internalModelCriteria.setValue(internalModels.get(outerPosition).getValue());
                        internalModelCriteria.setCode(internalModels.get(outerPosition).getCode());

                        chosenVehicle.getVehicleClassification().setInternalModelCriteria(internalModelCriteria);

                        break;

                    case 3:

                        //carFuel
                        Criteria carFuelTypeCriteria = new Criteria();
                        carFuelTypeCriteria.setValue(vehicleData.get(requestCode).getValue());
                        carFuelTypeCriteria.setCode(vehicleData.get(requestCode).getCode());

                        chosenVehicle.getVehicleClassification().setFuelTypeCriteria(carFuelTypeCriteria);

                        break;

                    case 4:

                        //carModel
                        Criteria carModelCriteria = new Criteria();
                        carModelCriteria.setValue(vehicleData.get(requestCode).getValue());
                        carModelCriteria.setCode(vehicleData.get(requestCode).getCode());

                        chosenVehicle.getVehicleClassification().setModelCriteria(carModelCriteria);

                        break;

                    case 5:

                        //carPower
                        Criteria carPowerCriteria = new Criteria();
                        // Power and engine criteria come from powers and engineCodes at the index
                        // of the combined row that was picked, so the pair stays matched.
                        carPowerCriteria.setValue(powers.get(outerPosition).getValue());
                        carPowerCriteria.setCode(powers.get(outerPosition).getCode());

                        chosenVehicle.getVehicleClassification().setPowerCriteria(carPowerCriteria);

                        //carEngineCode
                        Criteria carEngineCriteria = new Criteria();
                        carEngineCriteria.setValue(engineCodes.get(outerPosition).getValue());
                        carEngineCriteria.setCode(engineCodes.get(outerPosition).getCode());

                        chosenVehicle.getVehicleClassification().setEngineCriteria(carEngineCriteria);

                        break;

                    default:
                        break;
                }
            }

            // Redraws every row, so the rows that were reset show their category titles again.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the rows from startIndex+1 up to endIndex-1 that are valid and flagged true in
     * fieldsToReset. Each one becomes invalid, editable and default, shows its category title and
     * loses its code. Rows that are already invalid, or flagged false, keep their content.
     */
    private void resetItems(int startIndex, int endIndex) {

        for (int i = startIndex + 1; i < endIndex; ++i) {
            switch (i) {
                case 0:
                    if (vehicleData.get(i).isValid() && fieldsToReset.get(0)) {
                        vehicleData.get(i).setValid(false);
                        vehicleData.get(i).setEditable(true);
                        vehicleData.get(i).setValue(getString(R.string.title_add_car_brand));
                        vehicleData.get(i).setIsDefault(true);
                        vehicleData.get(i).setCode("");
                    }
                    break;

                case 1:
                    if (vehicleData.get(i).isValid() && fieldsToReset.get(1)) {
                        vehicleData.get(i).setValid(false);
                        vehicleData.get(i).setEditable(true);
                        vehicleData.get(i).setValue(getString(R.string.title_add_car_year));
                        vehicleData.get(i).setIsDefault(true);
                        vehicleData.get(i).setCode("");
                    }
                    break;

                case 2:
                    if (vehicleData.get(i).isValid() && fieldsToReset.get(2)) {
                        vehicleData.get(i).setValid(false);
                        vehicleData.get(i).setEditable(true);
                        vehicleData.get(i).setValue(getString(R.string.title_add_car_series));
                        vehicleData.get(i).setIsDefault(true);
                        vehicleData.get(i).setCode("");
                    }
                    break;

                case 3:
                    if (vehicleData.get(i).isValid() && fieldsToReset.get(3)) {
                        vehicleData.get(i).setValid(false);
                        vehicleData.get(i).setEditable(true);
                        vehicleData.get(i).setValue(getString(R.string.title_add_car_fuel));
                        vehicleData.get(i).setIsDefault(true);
                        vehicleData.get(i).setCode("");
                    }
                    break;

                case 4:
                    if (vehicleData.get(i).isValid() && fieldsToReset.get(4)) {
                        vehicleData.get(i).setValid(false);
                        vehicleData.get(i).setEditable(true);
                        vehicleData.get(i).setValue(getString(R.string.title_add_car_type));
                        vehicleData.get(i).setIsDefault(true);
                        vehicleData.get(i).setCode("");
                    }
                    break;

                case 5:
                    if (vehicleData.get(i).isValid() && fieldsToReset.get(5)) {
                        vehicleData.get(i).setValid(false);
                        vehicleData.get(i).setEditable(true);
                        vehicleData.get(i).setValue(getString(R.string.title_add_car_kw_ccm_engine_code));
                        vehicleData.get(i).setIsDefault(true);
                        vehicleData.get(i).setCode("");
                    }
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Creates a vehicle with placeholder classification values for the chosen vehicle's vin.
     *
     * @return connected vehicle created and filled with all the data needed for manipulations
     */
    ConnectedVehicle newEmptyVehicle() {
        String name = getString(R.string.unidentified_car);
        String vin = chosenVehicle.getVin();

        //the number of vehicles in the garage is appended as a counter
        if (garageVehicles != null && garageVehicles.size() > 0) {
            name += garageVehicles.size();
        }

        VehicleClassification vehicleClassification;
        {
            // Text criteria get a single space and numeric ones "0", with a tank capacity of 50,
            // the taxonomy "Unknown" and an empty key array.
            vehicleClassification = new VehicleClassification();

            VehicleKey[] vehicleKeys = {};
            vehicleClassification.setVehicleKeys(vehicleKeys);

            Criteria brandCriteria = new Criteria();
            brandCriteria.setValue(" ");

            vehicleClassification.setBrandCriteria(brandCriteria);

            Criteria modelCriteria = new Criteria();
            modelCriteria.setValue(" ");

            vehicleClassification.setModelCriteria(modelCriteria);

            Criteria bodyTypeCriteria = new Criteria();
            bodyTypeCriteria.setValue(" ");

            vehicleClassification.setBodyTypeCriteria(bodyTypeCriteria);

            Criteria buildFromCriteria = new Criteria();
            buildFromCriteria.setValue("0");

            vehicleClassification.setBuildFromCriteria(buildFromCriteria);

            Criteria capacityCriteria = new Criteria();
            capacityCriteria.setValue("0");

            vehicleClassification.setCapacityCriteria(capacityCriteria);

            Criteria fuelTypeCriteria = new Criteria();
            fuelTypeCriteria.setValue(" ");

            vehicleClassification.setFuelTypeCriteria(fuelTypeCriteria);

            Criteria powerCriteria = new Criteria();
            powerCriteria.setValue("0");

            vehicleClassification.setPowerCriteria(powerCriteria);

            vehicleClassification.setTankCapacity(50);
            vehicleClassification.setTaxonomy("Unknown");

            Criteria yearOfManufacturingCriteria = new Criteria();
            yearOfManufacturingCriteria.setValue("0");

            vehicleClassification.setYearOfManufacturingCriteria(yearOfManufacturingCriteria);
        }

        ConnectedVehicle connectedVehicle = new ConnectedVehicle();

        connectedVehicle.setVehicleClassification(vehicleClassification);
        connectedVehicle.setVin(vin);
        connectedVehicle.setAccountId(accountDataProvider.getAccountManager().getCurrentUser().getAccountId());
        // saveVehicle sets this flag back to false before it stores the car.
        connectedVehicle.setNewVehicle(true);

        connectedVehicle.setName(name);

        return connectedVehicle;
    }

    /**
     * No schedulers are set, so the result arrives on whichever thread the provider emits on. A
     * failure is ignored and leaves garageVehicles unchanged.
     */
    private void checkVehiclesInGarage() {

        garageVehicleProvider.getGarage()
                .map(Garage::getVehicles)
                .subscribe(new Subscriber<List<GarageVehicle>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onNext(List<GarageVehicle> garageVehicles) {
                        ManualVehicleIdentOverviewActivity.this.garageVehicles = garageVehicles;
                    }
                });
    }

    /**
     * Holds the row's text view, looked up once for each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public ViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.info_text);
        }
    }

    /**
     * Shows each row's text and opens the detail screens. vehicleDataList is the same list object
     * as the activity's vehicleData, so reads through either name see the same rows.
     */
    class VehicleDataAdapter extends RecyclerView.Adapter<ViewHolder> {

        // The screen this adapter belongs to; row click listeners reach it through the adapter.
        final ManualVehicleIdentOverviewActivity activity = ManualVehicleIdentOverviewActivity.this;

        ArrayList<VehicleData> vehicleDataList = new ArrayList<>();

        private View.OnClickListener itemClickListener;

        /**
         * Stores the given list reference itself, which is what keeps the adapter and the activity
         * on one list.
         */
        public VehicleDataAdapter(ArrayList<VehicleData> myDataset) {
            this.vehicleDataList = myDataset;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View carView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_manual_ident_overview, parent, false);

            return new ViewHolder(carView);
        }

        /**
         * A new click listener carrying the bound position is set on every bind, so a recycled
         * view always reports its current row.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.textView.setText(vehicleDataList.get(position).getValue());

            // entries that cannot be edited are shown faded
            if (!vehicleDataList.get(position).isEditable()) {
                holder.textView.setAlpha(0.35f);
            } else {
                holder.textView.setAlpha(1.0f);
            }

            holder.textView.setOnClickListener(new VehicleDataClickListener(this, position));
        }


        /**
         * Opens the option screen of the row at position with the options its load has filled.
         */
        void openOptions(final int position) {
            // The listener is built and then called at once with a null view, so the detail screen
            // opens right away; the view argument is never read. Nothing opens when the row is not
            // editable.
            this.itemClickListener = new View.OnClickListener() {

                Bundle bundle;

                @Override
                public void onClick(View v) {

                    /* Brand --> 0
                     * Year --> 1
                     * Series --> 2
                     * Fuel --> 3
                     * Model (Variant) --> 4
                     * Power/Ccm --> 5
                     */

                    if (vehicleData.get(position).isEditable()) {

                        if (vehicleData.get(position).getType() > 5) {

                            bottomHint.setText(R.string.bottom_hint_edit);
                        }

                        Intent intent = new Intent(ManualVehicleIdentOverviewActivity.this, ManualVehicleIdentDetailActivity.class);

                        ArrayList<VehicleData> vehicleDataFiltered;

                        // inputDataType starts as the row position. When the overview row's type
                        // is negative, or the position matches no case, the overview list itself
                        // is shown and 10 is added; for example, position 3 gives 13.
                        int inputDataType = position;

                        // Positions are matched against VehicleData's type constants to pick the
                        // list that the last load filled. For year and engine code, that list is
                        // used whatever the row's type is.
                        switch (position) {

                            case VehicleData.YEAR_TYPE:

                                vehicleDataFiltered = yearsOfManufacture;
                                break;

                            case VehicleData.BRAND_TYPE:
                                if (vehicleDataList.get(position).getType() > -1) {
                                    vehicleDataFiltered = brands;
                                } else {
                                    vehicleDataFiltered = vehicleDataList;
                                    inputDataType += 10;
                                }
                                break;

                            case VehicleData.SERIES_TYPE:
                                if (vehicleDataList.get(position).getType() > -1) {
                                    vehicleDataFiltered = series;
                                } else {
                                    vehicleDataFiltered = vehicleDataList;
                                    inputDataType += 10;
                                }
                                break;

                            case VehicleData.FUEL_TYPE:
                                if (vehicleDataList.get(position).getType() > -1) {
                                    vehicleDataFiltered = fuels;
                                } else {
                                    vehicleDataFiltered = vehicleDataList;
                                    inputDataType += 10;
                                }
                                break;

                            case VehicleData.MODEL_TYPE:
                                if (vehicleDataList.get(position).getType() > -1) {
                                    vehicleDataFiltered = types;
                                } else {
                                    vehicleDataFiltered = vehicleDataList;
                                    inputDataType += 10;
                                }
                                break;

                            case VehicleData.POWER_TYPE:
                                if (vehicleDataList.get(position).getType() > -1) {
                                    vehicleDataFiltered = powerCapacityEngineCodes;
                                } else {
                                    vehicleDataFiltered = vehicleDataList;
                                    inputDataType += 10;
                                }
                                break;

                            case VehicleData.ENGINE_CODE_TYPE:
                                vehicleDataFiltered = powerCapacityEngineCodes;
                                break;

                            default:

                                vehicleDataFiltered = vehicleDataList;
                                inputDataType += 10;
                        }

                        bundle = new Bundle();
                        // The options are sent in the order formatAlphabetically returns. The
                        // row's current text and code go along as the initial value and initial
                        // code.
                        bundle.putParcelableArrayList("info_text", VehicleIdentDataFormatter.formatAlphabetically(vehicleDataFiltered));
                        bundle.putString("title_value", activityTitle);
                        bundle.putInt("input_data_type", inputDataType);
                        bundle.putString("initial_value", vehicleDataList.get(position).getValue());
                        bundle.putString("initial_code", vehicleDataList.get(position).getCode());

                        intent.putExtras(bundle);

                        // The request code is the row position, which onActivityResult uses as the
                        // row index.
                        startActivityForResult(intent, position);
                    }
                }
            };
            itemClickListener.onClick(null);
        }

        @Override
        public int getItemCount() {
            return this.vehicleDataList.size();
        }

        /**
         * Every row uses one view type, and the layout id serves as that type.
         */
        @Override
        public int getItemViewType(int position) {
            return R.layout.item_manual_ident_overview;
        }
    }

    /**
     * First ends the store chain whose result called this method, then returns if the vehicle is
     * null. If the dongle reports a connection, an identification is forced for the vehicle id; if
     * it reports a disconnection, the vehicle is passed on; any other event fails. The ident
     * response after the waiting time follows, and first() takes one result. Success passes the
     * ident status to save, using AUTO when the status is null.
     */
    final void downloadDiaxContent(GarageVehicle vehicle) {

        if (vehicleSubscription != null && !vehicleSubscription.isUnsubscribed()) {
            vehicleSubscription.unsubscribe();
            vehicleSubscription = null;
        }

        if (vehicle == null) {
            return;
        }

        // Kept in carStoringSubscription so that onDestroy can cancel the identification chain.
        carStoringSubscription = DongleLiveDataProvider.getInstance()
                .checkVehicleConnectionStatus()
                .flatMap(dongleStatus -> {
                    switch (dongleStatus.getEvent()) {
                        case VehicleConnectionEvent.VEHICLE_CONNECTED:
                            return diaxIdentProvider.forceIdentAndGetVehicleIdent(vehicle.getVehicleId(), IdentStatus.FORCED);

                        case VehicleConnectionEvent.VEHICLE_DISCONNECTED:
                            return Observable.just(vehicle);
                        default:
                    }

                    // Any event other than connected or disconnected ends the chain with an error,
                    // which onError below handles.
                    return Observable.error(new IllegalStateException());
                })
                .flatMap(vinResultVehicleIdent -> diaxIdentProvider.getDiaxVehicleIdentResponseAfterDiaxWaitingTime())
                .first()
                .subscribe(new Subscriber<VehicleIdent>() {
                    @Override
                    public void onCompleted() {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable t) {
                        Timber.e(t, "requesting auto ident data failed");

                        progressDialog.dismiss();

                        // The dialog dismisses itself after the button callback.
                        CustomDialogFragment.OnClickListener listener = new CustomDialogFragment.OnClickListener() {
                            @Override
                            public void positiveButtonClick() {
                                finish();
                            }

                            @Override
                            public void negativeButtonClick() {
                            }
                        };

                        // Both dialogs cannot be cancelled and close the screen from their button.
                        // Only the title and text differ, depending on whether the message is
                        // exactly "ident fail".
                        if ("ident fail".equals(t.getMessage())) {
                            Timber.d("Error should be red again when not downloading content");
                            CustomDialogFragment noContentDownloaded = CustomDialogFragment.getInstance(ManualVehicleIdentOverviewActivity.this,
                                    R.string.dongle_auto_ident_error_title, R.string.dongle_auto_ident_not_download_error_text, R.string.dialog_ok, 0, listener);
                            noContentDownloaded.setCancelable(false);
                            noContentDownloaded.show(getSupportFragmentManager(), "AutoIdentError");
                        } else {
                            Timber.d("Error should be red again when not downloading content KeyStore dump");
                            CustomDialogFragment noContentDownloaded = CustomDialogFragment.getInstance(ManualVehicleIdentOverviewActivity.this,
                                    R.string.vehicle_successfully_sent_title, R.string.kys_update_error_text, R.string.dialog_ok, 0, listener);
                            noContentDownloaded.setCancelable(false);
                            noContentDownloaded.show(getSupportFragmentManager(), "SomeErrorAppearedWithKeyStoreDump");
                        }
                    }

                    @Override
                    public void onNext(VehicleIdent vehicleIdent) {
                        Timber.d("RBKEY vehicleident: %s ", IdentStatus.AUTO.toString());

                        IdentStatus vehicleIdentStatus = vehicleIdent.getIdentStatus();

                        if (vehicleIdentStatus == null) {
                            vehicleIdentStatus = IdentStatus.AUTO;
                        }

                        Timber.d("RBKEY: vehicleident status " + vehicleIdentStatus.toString());
                        save(vehicleIdentStatus);
                    }
                });
    }

    /**
     * The dialog text depends on whether the default database is in use. The dialog cannot be
     * cancelled, so its button is the only way on: the identification flow with the status, which
     * reads the connected car's mileage and leads to the odometer entry when there is none, else
     * identifies the car again and leads to the dashboard.
     */
    final void save(IdentStatus status) {
        // The dialog dismisses itself after the button callback.
        CustomDialogFragment.OnClickListener listener = new IdentificationFlow(this, status);

        CustomDialogFragment dialogToShow;

        if (DiaxRbkeyManager.isDefaultDatabase(this)) {
            dialogToShow = CustomDialogFragment.getInstance(ManualVehicleIdentOverviewActivity.this, R.string.diax_content_basic_support_title,
                    R.string.diax_content_basic_support_text, R.string.dialog_ok, 0, listener);
        } else {
            dialogToShow = CustomDialogFragment.getInstance(ManualVehicleIdentOverviewActivity.this, R.string.diax_content_extended_support_title,
                    R.string.diax_content_extended_support_text, R.string.dialog_ok, 0, listener);
        }

        dialogToShow.setCancelable(false);
        dialogToShow.show(getSupportFragmentManager(), "DiaxContentStatus");


    }

    /**
     * The identification chain started by downloadDiaxContent.
     */
    private Subscription carStoringSubscription;

    /**
     * Dismisses any progress dialog and cancels the subscriptions that are still subscribed, so
     * their callbacks do not dismiss dialogs or start screens after this activity is gone.
     */
    @Override
    protected void onDestroy() {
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
