/*
 * Lets the user narrow a list of vehicles identified from a VIN down to one, through five fixed
 * rows: brand, series group, fuel, model and power group. On creation it builds deduplicated
 * option lists from every identified vehicle, locks each row that has exactly one option and
 * leaves the rest open for selection. Tapping an open row refilters that row's options against the
 * earlier rows and starts a picker activity. The picker's result is written into the row and into
 * chosenVehicle, later rows are reset, refiltered and auto-filled where only one option remains.
 * The OK view is enabled only while every row is valid and hands the rows, the vehicles, the built
 * vehicle and the reset map to an overview screen, whose return finishes this activity.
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

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.common.library.model.cars.VehicleKey;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.DividerItemDecoration;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.dialog.AlertDialog;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Row index, item type and picker request code share one numbering: 0 brand, 1 series group, 2
 * fuel, 3 model, 4 power group. Request code 61 is kept apart for the overview screen.
 */
@IdentLock
public class SemiAutomaticVehicleIdentificationActivity extends BaseActivity {

    /**
     * These three views are filled in by the view injector; onCreate dereferences them right after
     * setContentView, so they must be bound by then.
     */
    TextView bottomHint;
    RecyclerView recyclerView;
    ToolbarExtraView toolbarOk;

    @Inject ConnectedVehicleProvider carDataProvider;

    private RecyclerView.LayoutManager layoutManager;
    private VehicleDataAdapter adapter;
    /**
     * The identified candidates taken from the launch intent. Every filter pass walks this list,
     * and its element 0 supplies the VIN for the picker and the VIN and id for the final vehicle.
     */
    private ArrayList<Vehicle> vehicleList = new ArrayList<>();
    /**
     * The five rows shown on screen. The adapter keeps a reference to this same list object, so
     * rows are replaced with set() and the field is not reassigned after onCreate.
     */
    ArrayList<VehicleData> vehicleData = new ArrayList<>();
    /**
     * Builds the display text for merged series and power labels.
     */
    private VehicleIdentDataFormatter vIDataFormatter;
    /**
     * The vehicle assembled from the current choices. Criteria are copied into it whenever a row
     * is fixed, either automatically or through a picker result.
     */
    private Vehicle chosenVehicle;
    private Subscription subscription;

    private String activityTitle;

    /**
     * Year, taxonomy, cylinder, key and path lists hold details that cannot be picked;
     * validateUnsetArrays copies their first entry into chosenVehicle.
     */
    private ArrayList<VehicleData> yearsOfManufacture = new ArrayList<>();
    private ArrayList<VehicleData> brands = new ArrayList<>();
    /**
     * Merged series labels. series, buildFrom, buildTo and internalModels run parallel to this
     * list, so entry n of each belongs to merged entry n. This holds because sub-entries are added
     * only when the merged label survives deduplication.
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
     * Merged power, capacity and engine labels. powers, capacities and engineCodes are kept
     * parallel to it in the same way as the series sub-lists.
     */
    private ArrayList<VehicleData> powerCapacityEngineCodes = new ArrayList<>();
    private ArrayList<VehicleData> buildFrom = new ArrayList<>();
    private ArrayList<VehicleData> buildTo = new ArrayList<>();
    private ArrayList<VehicleData> engineCodes = new ArrayList<>();
    private ArrayList<VehicleKey[]> keys = new ArrayList<>();
    private ArrayList<List<String>> paths = new ArrayList<>();
    /**
     * Maps row index to true when the row started with several options and is therefore chosen by
     * the user. It maps to false when the row was locked at start. resetItems clears only rows
     * mapped to true, and the map is also passed to the overview.
     */
    private HashMap<Integer, Boolean> fieldsToReset = new HashMap<>();

    private TransparentProgressDialog progressDialog = new TransparentProgressDialog();
    /**
     * True only during the initial fill, so that addItem derives row editability from list sizes.
     * Once it is cleared, refiltering leaves row flags to validateUnsetArrays.
     */
    private boolean setEditability = true;
    /**
     * Passed to the series label formatter and to the series picker as IS_BMW. It is recomputed
     * each time a merged series label is built.
     */
    private boolean isBMW = false;

    /**
     * Set by a row click and cleared by getDataForSelectedCategory after the picker has been
     * started.
     */
    boolean lock = false;

    @Override protected int getLabel() {
        return R.string.semi_auto_ident_select_missing_options;
    }

    /**
     * The order matters. The rows must exist before the adapter is created, and the adapter and
     * its observer must exist before fillListsWithVehicleData writes rows and calls
     * notifyDataSetChanged.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_data);
        // The formatter receives the activity, and both fill passes need it to build merged
        // labels.
        vIDataFormatter = new VehicleIdentDataFormatter(this);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(SemiAutomaticVehicleIdentificationActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        recyclerView.addItemDecoration(itemDecoration);

        // Placeholder rows are built in type order, so list index equals row type from 0 to 4.
        vehicleData = fillArrayListWithDefaultValues();
        // The OK view starts disabled, and only the data observer enables it.
        toolbarOk.disable();

        adapter = new VehicleDataAdapter(vehicleData);
        recyclerView.setAdapter(adapter);

        // The classification must exist before any criteria setter runs. Both
        // fillListsWithVehicleData and onActivityResult call getVehicleClassification() on it.
        initChosenVehicleObject();
        // The observer is registered before the first notifyDataSetChanged, so the OK state
        // already reflects the rows that were auto-filled at start.
        addDataChangedListener();

        // The launch intent must carry extras, because getExtras() is dereferenced directly here.
        vehicleList = getIntent().getExtras().getParcelableArrayList("identified_vehicle_list");
        // A missing or empty candidate list shows a dialog, and this activity finishes when that
        // dialog completes.
        if (vehicleList != null && vehicleList.size() > 0) {
            Timber.d("IDENT: vehicles[] size: " + vehicleList.size() + " vehicleIdent: " + vehicleList);
            fillListsWithVehicleData(vehicleList);
        } else {
            Timber.d("IDENT: vehicle list is empty");
            showNoVehicleFoundByVin();
        }
    }

    /**
     * Runs on a debounced click of the OK view, which is enabled only when every row is valid.
     * Request code 61 makes onActivityResult finish this activity once the overview returns.
     */
    void confirmChosenData() {
        fillMissingVehicleData();
        Intent vehicleIdentResultIntent = new Intent(this, SemiAutomaticVehicleIdentificationOverviewActivity.class);
        vehicleIdentResultIntent.putParcelableArrayListExtra("vehicle_data", vehicleData);
        vehicleIdentResultIntent.putParcelableArrayListExtra("identified_vehicle_list", vehicleList);
        vehicleIdentResultIntent.putExtra("identified_chosen_vehicle", chosenVehicle);
        vehicleIdentResultIntent.putExtra("fields_to_reset", fieldsToReset);
        startActivityWithDefaultAnimationForResult(vehicleIdentResultIntent, 61);
    }

    /**
     * VIN and vehicle id are always taken from the first identified vehicle, not from a filtered
     * match. A null field leaves chosenVehicle's existing value unchanged.
     */
    private void fillMissingVehicleData() {
        if (vehicleList != null && vehicleList.get(0) != null) {
            if (vehicleList.get(0).getVin() != null) chosenVehicle.setVin(vehicleList.get(0).getVin());
            if (vehicleList.get(0).getVehicleId() != null) chosenVehicle.setVehicleId(vehicleList.get(0).getVehicleId());
        }
    }

    /**
     * Starts from an empty vehicle with an empty classification, so later code can set criteria on
     * it one by one.
     */
    private void initChosenVehicleObject() {
        chosenVehicle = new Vehicle();
        chosenVehicle.setVehicleClassification(new VehicleClassification());
    }

    /**
     * The observer recomputes the OK state on every notifyDataSetChanged.
     */
    private void addDataChangedListener() {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The loop stops at the first invalid row and disables OK. Each valid row before
                // it enables OK, so OK ends enabled only if no row is invalid. For example, rows
                // valid, invalid, ... leave it disabled.
                for (VehicleData item : vehicleData) {
                    if (!item.isValid()) {
                        toolbarOk.disable();
                        break;
                    }
                    toolbarOk.enable();
                    toolbarOk.enable();
                }
            }
        });
    }

    /**
     * Holds the single text view of one row item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public ViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.vehicle_data_item_text);
        }
    }

    /**
     * Renders the shared row list, one text item per row, and turns taps on editable rows into
     * picker launches.
     */
    class VehicleDataAdapter extends RecyclerView.Adapter<ViewHolder> {

        ArrayList<VehicleData> vehicleDataList = new ArrayList<VehicleData>();
        private View.OnClickListener itemClickListener;

        public VehicleDataAdapter(ArrayList<VehicleData> vehicleDataList) {
            // The constructor keeps the caller's list object, so later changes through vehicleData
            // show up after notifyDataSetChanged.
            this.vehicleDataList = vehicleDataList;
        }

        @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vehicle_data_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(itemView);
            return viewHolder;
        }

        /**
         * Rows that are not editable are dimmed to 35 % alpha. The listener is rebuilt on each
         * bind, so a recycled holder picks up its new position.
         */
        @Override public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.textView.setText(vehicleDataList.get(position).getValue());
            if (!vehicleDataList.get(position).isEditable()) {
                holder.textView.setAlpha(0.35F);
            } else {
                holder.textView.setAlpha(1.0F);
            }
            initializeItemClickListener(holder, position);
        }

        /**
         * The captured position is the row index and is therefore used as the category code. A tap
         * is ignored on a locked row or while lock is set.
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
         * Returning the layout id gives one view type for all rows.
         */
        @Override public int getItemViewType(int position) {
            return R.layout.vehicle_data_item;
        }
    }

    /**
     * Refilters the options for the tapped category against the earlier rows and starts the
     * picker. The category code doubles as the request code, so the result comes back to the
     * matching row. Codes outside 0-4 start nothing.
     */
    final void getDataForSelectedCategory(int categoryCode) {
        Intent intent = new Intent(SemiAutomaticVehicleIdentificationActivity.this, SelectMissingVehicleIdentOptionActivity.class);
        // The picker always receives the first candidate's VIN, whichever row was tapped.
        intent.putExtra("key_vehicle_vin", vehicleList.get(0).getVin());

        switch (categoryCode) {
            case 0:
                activityTitle = getString(R.string.title_add_car_brand);
                filterSelection(0);
                intent.putParcelableArrayListExtra("vehicle_data", brands);
                intent.putExtra("activity_title", activityTitle);
                startActivityWithDefaultAnimationForResult(intent, 0);
                break;
            case 1:
                activityTitle = getString(R.string.title_add_car_series);
                // While the brand row is still default, brands is rebuilt first, so the brand
                // check in queryArray tests against the full brand list.
                if (vehicleData.get(0).isDefault()) filterSelection(0);
                filterSelection(1);
                // The merged labels go out together with their parallel sub-lists. The picker's
                // returned vehicle_data_index is later used to index these same sub-lists.
                intent.putParcelableArrayListExtra("vehicle_data", seriesBfBtIntModel);
                intent.putParcelableArrayListExtra("vehicle_data_mod", series);
                intent.putParcelableArrayListExtra("vehicle_data_bdf", buildFrom);
                intent.putParcelableArrayListExtra("vehicle_data_bdt", buildTo);
                intent.putParcelableArrayListExtra("vehicle_data_im", internalModels);
                intent.putExtra("activity_title", activityTitle);
                // The series picker gets the flag last computed by a series label pass.
                intent.putExtra("IS_BMW", isBMW);

                startActivityWithDefaultAnimationForResult(intent, 1);
                break;
            case 2:
                activityTitle = getString(R.string.title_add_car_fuel);
                // The series list is rebuilt first while the series row is still default, for the
                // same reason as the brand case above.
                if (vehicleData.get(1).isDefault()) filterSelection(1);
                filterSelection(2);
                intent.putParcelableArrayListExtra("vehicle_data", fuels);
                intent.putExtra("activity_title", activityTitle);
                startActivityWithDefaultAnimationForResult(intent, 2);
                break;
            case 3:
                activityTitle = getString(R.string.title_add_car_type);
                filterSelection(3);
                intent.putParcelableArrayListExtra("vehicle_data", models);
                intent.putExtra("activity_title", activityTitle);
                startActivityWithDefaultAnimationForResult(intent, 3);
                break;
            case 4:
                activityTitle = getString(R.string.title_add_car_power);
                filterSelection(4);
                // The power picker receives the merged labels and the parallel power, capacity and
                // engine sub-lists.
                intent.putParcelableArrayListExtra("vehicle_data", powerCapacityEngineCodes);
                intent.putParcelableArrayListExtra("vehicle_data_pow", powers);
                intent.putParcelableArrayListExtra("vehicle_data_cap", capacities);
                intent.putParcelableArrayListExtra("vehicle_data_eng", engineCodes);
                intent.putExtra("activity_title", activityTitle);
                startActivityWithDefaultAnimationForResult(intent, 4);
                break;
        }
        // lock is cleared for every code, including codes outside 0-4.
        lock = false;
    }

    /**
     * With a "vehicleIdent" extra, rows 0 and 1 show that vehicle's brand and series values and
     * pass false for both flags where the placeholders pass true. Rows 2-4 are always placeholders
     * titled by their string resources.
     */
    private ArrayList<VehicleData> fillArrayListWithDefaultValues() {
        ArrayList<VehicleData> vehicleDataList = new ArrayList<>();
        Vehicle vehicle;
        if (getIntent().getParcelableExtra("vehicleIdent") != null) {
            vehicle = getIntent().getParcelableExtra("vehicleIdent");
            vehicleDataList.add(new VehicleData("1", 0,
                    vehicle.getVehicleClassification().getBrandCriteria().getValue(), "", false, 0, false));
            vehicleDataList.add(new VehicleData("1", 1,
                    vehicle.getVehicleClassification().getSeriesCriteria().getValue(), "", false, 0, false));
        } else {
            vehicleDataList.add(new VehicleData("1", 0,
                    getString(R.string.title_add_car_brand), "", true, 0, true));
            vehicleDataList.add(new VehicleData("1", 1,
                    getString(R.string.title_add_car_series), "", true, 0, true));
        }
        vehicleDataList.add(new VehicleData("1", 2,
                getString(R.string.title_add_car_fuel), "", true, 0, true));
        vehicleDataList.add(new VehicleData("1", 3,
                getString(R.string.title_add_car_type), "", true, 0, true));
        vehicleDataList.add(new VehicleData("1", 4,
                getString(R.string.title_add_car_kw_ccm_engine_code), "", true, 0, true));
        return vehicleDataList;
    }

    /**
     * Request codes 0-4 carry picker results for the row with the same index. Code 61 marks the
     * return from the overview.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 61) finish();
        if (resultCode == RESULT_OK) {
            // The returned item is optional. Without it, only the adapter is refreshed.
            VehicleData vehicleDataItem = data.getExtras().get("vehicle_data_item") != null
                    ? (VehicleData) data.getExtras().get("vehicle_data_item") : null;
            // vehicle_data_index indexes the parallel sub-lists for series and power groups. The
            // inner index is kept on the row as innerPosition, which filterSelection later uses to
            // look up the sub-values.
            int vehicleDataIndex = data.getExtras().getInt("vehicle_data_index");
            int vehicleDataInnerIndex = data.getExtras().getInt("vehicle_data_inner_index");

            if (vehicleDataItem != null) {
                // The returned item's fields are copied into the existing row object, so the
                // adapter's list and its references stay intact.
                vehicleData.get(requestCode).setId(vehicleDataItem.getId());
                vehicleData.get(requestCode).setType(vehicleDataItem.getType());
                vehicleData.get(requestCode).setValue(vehicleDataItem.getValue());
                vehicleData.get(requestCode).setCode(vehicleDataItem.getCode());
                vehicleData.get(requestCode).setValid(true);
                vehicleData.get(requestCode).setIsDefault(false);
                vehicleData.get(requestCode).setEditable(vehicleDataItem.isEditable());
                vehicleData.get(requestCode).setKey(vehicleDataItem.getKey());
                vehicleData.get(requestCode).setInnerPosition(vehicleDataInnerIndex);

                // Later rows are reset before they are refiltered. For example, picking fuel (2)
                // resets model (3) and power (4) when they are valid and mapped true in
                // fieldsToReset.
                resetItems(requestCode, 5);

                // The branch is chosen by the type of the returned item, which matches the request
                // code for items built by this class.
                switch (vehicleData.get(requestCode).getType()) {
                    case 0:
                        Criteria brandCriteria = new Criteria();
                        brandCriteria.setValue(vehicleData.get(requestCode).getValue());
                        brandCriteria.setCode(vehicleData.get(requestCode).getCode());
                        chosenVehicle.getVehicleClassification().setBrandCriteria(brandCriteria);
                        // Brand fixed, so rows 1 to 4 are refiltered, and a last pass at 5 updates
                        // the detail criteria.
                        validateUnsetArrays(0, vehicleData.size());
                        break;
                    case 1:
                        Criteria seriesCriteria = new Criteria();
                        // All four series criteria come from the same index, which keeps them
                        // consistent with the picked merged label.
                        seriesCriteria.setValue(series.get(vehicleDataIndex).getValue());
                        seriesCriteria.setCode(series.get(vehicleDataIndex).getCode());
                        chosenVehicle.getVehicleClassification().setSeriesCriteria(seriesCriteria);

                        Criteria buildFromCriteria = new Criteria();
                        buildFromCriteria.setValue(buildFrom.get(vehicleDataIndex).getValue());
                        buildFromCriteria.setCode(buildFrom.get(vehicleDataIndex).getCode());
                        chosenVehicle.getVehicleClassification().setBuildFromCriteria(buildFromCriteria);

                        Criteria buildToCriteria = new Criteria();
                        buildToCriteria.setValue(buildTo.get(vehicleDataIndex).getValue());
                        buildToCriteria.setCode(buildTo.get(vehicleDataIndex).getCode());
                        chosenVehicle.getVehicleClassification().setBuildToCriteria(buildToCriteria);

                        Criteria internalModelCriteria = new Criteria();
                        internalModelCriteria.setValue(internalModels.get(vehicleDataIndex).getValue());
                        internalModelCriteria.setCode(internalModels.get(vehicleDataIndex).getCode());
                        chosenVehicle.getVehicleClassification().setInternalModelCriteria(internalModelCriteria);

                        validateUnsetArrays(1, vehicleData.size());
                        break;
                    case 2:
                        Criteria fuelCriteria = new Criteria();
                        fuelCriteria.setValue(vehicleData.get(requestCode).getValue());
                        fuelCriteria.setCode(vehicleData.get(requestCode).getCode());
                        chosenVehicle.getVehicleClassification().setFuelTypeCriteria(fuelCriteria);
                        validateUnsetArrays(2, vehicleData.size());
                        break;
                    case 3:
                        Criteria modelCriteria = new Criteria();
                        modelCriteria.setValue(vehicleData.get(requestCode).getValue());
                        modelCriteria.setCode(vehicleData.get(requestCode).getCode());
                        chosenVehicle.getVehicleClassification().setModelCriteria(modelCriteria);
                        validateUnsetArrays(3, vehicleData.size());
                        break;
                    case 4:
                        Criteria powerCriteria = new Criteria();
                        // The power, capacity and engine criteria are likewise read at the picked
                        // index from their parallel lists.
                        powerCriteria.setValue(powers.get(vehicleDataIndex).getValue());
                        powerCriteria.setCode(powers.get(vehicleDataIndex).getCode());
                        chosenVehicle.getVehicleClassification().setPowerCriteria(powerCriteria);

                        Criteria capacityCriteria = new Criteria();
                        capacityCriteria.setValue(capacities.get(vehicleDataIndex).getValue());
                        capacityCriteria.setCode(capacities.get(vehicleDataIndex).getCode());
                        chosenVehicle.getVehicleClassification().setCapacityCriteria(capacityCriteria);

                        Criteria engineCriteria = new Criteria();
                        engineCriteria.setValue(engineCodes.get(vehicleDataIndex).getValue());
                        engineCriteria.setCode(engineCodes.get(vehicleDataIndex).getCode());
                        chosenVehicle.getVehicleClassification().setEngineCriteria(engineCriteria);

                        validateUnsetArrays(4, vehicleData.size());
                        break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * First fill, which is run once with setEditability true. Each candidate contributes to every
     * list it has values for, and duplicates in the selectable lists are merged. Afterwards each
     * row with one option is locked and copied into chosenVehicle, and each row with several is
     * marked default.
     */
    private void fillListsWithVehicleData(ArrayList<Vehicle> list) {
        int i, size = list.size();
        for (i = 0; i < size; i++) {
            VehicleClassification vehicleClassification = list.get(i).getVehicleClassification();

            // Every candidate adds its brand, and duplicates are dropped inside addItem.
            addItem(list.get(i), brands, 0, vehicleClassification.getBrandCriteria().getValue(),
                    vehicleClassification.getBrandCriteria().getCode(), i, null);

            // A series group is built only when all four parts are non-null. Otherwise the
            // candidate adds nothing to the series or detail lists.
            if ((vehicleClassification.getSeriesCriteria().getValue() != null) && (vehicleClassification.getBuildFromCriteria().getValue() != null)
                    && (vehicleClassification.getBuildToCriteria().getValue() != null) && (vehicleClassification.getInternalModelCriteria().getValue() != null)
                    ) {
                // Here the flag is taken from this candidate's own brand, tested
                // case-insensitively against entry 1 of popularVehicleBrands.
                isBMW = (vehicleClassification.getBrandCriteria().getValue() != null)
                        && vehicleClassification.getBrandCriteria().getValue().toUpperCase().contains(VehicleIdentDataFormatter.popularVehicleBrands[1].toUpperCase());

                // The label reads series, then build from and build to in parentheses, then
                // internal model in brackets, for example "S (A - B) [C]".
                String seriesMerge = String
                        .format("%s (%s - %s) [%s]",
                                vIDataFormatter.formatSeriesCriteria(vehicleClassification.getSeriesCriteria().getValue(), isBMW,
                                        getString(R.string.bmw_series_suffix)),
                                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleClassification.getBuildFromCriteria().getValue(), true, false, true),
                                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleClassification.getBuildToCriteria().getValue(), true, true, true),
                                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleClassification.getInternalModelCriteria().getValue(), false, false, false));

                // addItem returns true when the new merged label was a duplicate and was removed.
                // Only a surviving label adds sub-entries. For example, two candidates with
                // identical series groups leave one merged label and one entry in each sub-list.
                if (!addItem(list.get(i), seriesBfBtIntModel, 1, seriesMerge, "", i, null)) {
                    addItem(list.get(i), series, 11, vehicleClassification.getSeriesCriteria().getValue(), vehicleClassification.getSeriesCriteria()
                            .getCode(), i, null);
                    addItem(list.get(i), buildFrom, 12, vehicleClassification.getBuildFromCriteria().getValue(), vehicleClassification
                            .getBuildFromCriteria().getCode(), i, null);
                    addItem(list.get(i), buildTo, 13, vehicleClassification.getBuildToCriteria().getValue(), vehicleClassification.getBuildToCriteria()
                            .getCode(), i, null);
                    addItem(list.get(i), internalModels, 14, vehicleClassification.getInternalModelCriteria().getValue(),
                            vehicleClassification.getInternalModelCriteria().getCode(), i, null);
                    // Detail entries are collected only for candidates that introduce a new series
                    // group, so entry n still lines up with merged series entry n.
                    addItem(list.get(i), taxonomies, 7, vehicleClassification.getTaxonomy(), "", i, null);
                    addItem(list.get(i), cylinders, 8, vehicleClassification.getCylindersCriteria().getValue(), vehicleClassification.getCylindersCriteria()
                            .getCode(), i, null);
                    addItem(list.get(i), yearsOfManufacture, 51, vehicleClassification.getYearOfManufacturingCriteria().getValue(),
                            vehicleClassification.getYearOfManufacturingCriteria().getCode(), i, null);
                    keys.add(vehicleClassification.getAllVehicleKeys());
                    paths.add(vehicleClassification.getPaths());
                }
            }
            // Fuel and model are added for every candidate and deduplicated by value.
            addItem(list.get(i), fuels, 2, vehicleClassification.getFuelTypeCriteria().getValue(), vehicleClassification.getFuelTypeCriteria().getCode(), i, null);
            addItem(list.get(i), models, 3, vehicleClassification.getModelCriteria().getValue(), vehicleClassification.getModelCriteria().getCode(), i, null);
            if ((vehicleClassification.getPowerCriteria().getValue() != null) && (vehicleClassification.getCapacityCriteria().getValue() != null) && (vehicleClassification
                    .getEngineCriteria().getValue() != null)) {
                // Power label format is power, capacity and engine code separated by semicolons.
                // It is built only when all three are non-null.
                String powerMerge = String.format("%s; %s; %s",
                        vIDataFormatter.formatPowerCriteria(vehicleClassification.getPowerCriteria().getValue()),
                        vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleClassification.getCapacityCriteria().getValue(), false, false, false),
                        vIDataFormatter.formatEngineCriteria(vehicleClassification.getEngineCriteria().getValue()));

                if (!addItem(list.get(i), powerCapacityEngineCodes, 4, powerMerge, "", i, null)) {
                    addItem(list.get(i), powers, 41, vehicleClassification.getPowerCriteria().getValue(), vehicleClassification.getPowerCriteria().getCode(), i, null);
                    addItem(list.get(i), capacities, 42, vehicleClassification.getCapacityCriteria()
                            .getValue(), vehicleClassification.getCapacityCriteria().getCode(), i, null);
                    addItem(list.get(i), engineCodes, 43, vehicleClassification.getEngineCriteria()
                            .getValue(), vehicleClassification.getEngineCriteria().getCode(), i, null);
                }
            }
        }
        // Later addItem calls no longer touch row flags.
        setEditability = false;

        // A single distinct brand locks row 0 and copies the first candidate's brand criteria.
        // fieldsToReset 0 set to false keeps resetItems from clearing it.
        if (brands.size() == 1) {
            vehicleData.get(0).setValue(brands.get(0).getValue());
            vehicleData.get(0).setIsDefault(false);
            vehicleData.get(0).setEditable(false);
            vehicleData.get(0).setValid(true);
            chosenVehicle.getVehicleClassification().setBrandCriteria(list.get(0).getVehicleClassification().getBrandCriteria());
            fieldsToReset.put(0, false);
        } else {
            vehicleData.get(0).setIsDefault(true);
            fieldsToReset.put(0, true);
        }

        if (seriesBfBtIntModel.size() == 1) {
            vehicleData.get(1).setValue(seriesBfBtIntModel.get(0).getValue());
            vehicleData.get(1).setIsDefault(false);
            vehicleData.get(1).setEditable(false);
            vehicleData.get(1).setValid(true);
            // Entry 0 of each parallel sub-list belongs to the single merged label, so the
            // criteria are rebuilt from those entries.
            chosenVehicle.getVehicleClassification().setSeriesCriteria(new Criteria(series.get(0).getValue(), series.get(0).getCode()));
            chosenVehicle.getVehicleClassification().setBuildFromCriteria(new Criteria(buildFrom.get(0).getValue(), buildFrom.get(0).getCode()));
            chosenVehicle.getVehicleClassification().setBuildToCriteria(new Criteria(buildTo.get(0).getValue(), buildTo.get(0).getCode()));
            chosenVehicle.getVehicleClassification().setInternalModelCriteria(new Criteria(internalModels.get(0).getValue(), internalModels.get(0).getCode()));
            fieldsToReset.put(1, false);
        } else {
            vehicleData.get(1).setIsDefault(true);
            fieldsToReset.put(1, true);
        }

        if (fuels.size() == 1) {
            vehicleData.get(2).setValue(fuels.get(0).getValue());
            vehicleData.get(2).setIsDefault(false);
            vehicleData.get(2).setEditable(false);
            vehicleData.get(2).setValid(true);
            // With one distinct fuel, the first candidate's fuel criteria object is reused
            // directly.
            chosenVehicle.getVehicleClassification().setFuelTypeCriteria(list.get(0).getVehicleClassification().getFuelTypeCriteria());
            fieldsToReset.put(2, false);
        } else {
            vehicleData.get(2).setIsDefault(true);
            fieldsToReset.put(2, true);
        }

        if (models.size() == 1) {
            vehicleData.get(3).setValue(models.get(0).getValue());
            vehicleData.get(3).setIsDefault(false);
            vehicleData.get(3).setEditable(false);
            vehicleData.get(3).setValid(true);
            chosenVehicle.getVehicleClassification().setModelCriteria(list.get(0).getVehicleClassification().getModelCriteria());
            fieldsToReset.put(3, false);
        } else {
            vehicleData.get(3).setIsDefault(true);
            fieldsToReset.put(3, true);
        }

        // With one distinct power group, the first candidate's power, capacity and engine criteria
        // objects are reused.
        if (powerCapacityEngineCodes.size() == 1) {
            vehicleData.get(4).setValue(powerCapacityEngineCodes.get(0).getValue());
            vehicleData.get(4).setIsDefault(false);
            vehicleData.get(4).setEditable(false);
            vehicleData.get(4).setValid(true);
            chosenVehicle.getVehicleClassification().setPowerCriteria(list.get(0).getVehicleClassification().getPowerCriteria());
            chosenVehicle.getVehicleClassification().setCapacityCriteria(list.get(0).getVehicleClassification().getCapacityCriteria());
            chosenVehicle.getVehicleClassification().setEngineCriteria(list.get(0).getVehicleClassification().getEngineCriteria());
            fieldsToReset.put(4, false);
        } else {
            vehicleData.get(4).setIsDefault(true);
            fieldsToReset.put(4, true);
        }
        // Triggers the observer, which sets the initial OK state.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a map of current choices for rows below categoryCode and then rebuilds that
     * category's lists through queryArray. Row indexes 0-4 map to row values, and keys 11-14 and
     * 41-43 map to series and power sub-values read at the row's innerPosition.
     */
    private void filterSelection(int categoryCode) {
        Map<Integer, String> selectedValuesMap = new HashMap<>();
        //GET values for the currently selected brand, series, fuel, model and power
        for (int i = 0; i < categoryCode; i++) {
            // A valid, non-default row contributes its values.
            if (vehicleData.get(i).isValid() && !vehicleData.get(i).isDefault()) {
                if (i == 1) {
                    selectedValuesMap.put(11, series.get(vehicleData.get(i).getInnerPosition()).getValue());
                    selectedValuesMap.put(12, buildFrom.get(vehicleData.get(i).getInnerPosition()).getValue());
                    selectedValuesMap.put(13, buildTo.get(vehicleData.get(i).getInnerPosition()).getValue());
                    selectedValuesMap.put(14, internalModels.get(vehicleData.get(i).getInnerPosition()).getValue());
                } else if (i == 4) {
                    selectedValuesMap.put(41, powers.get(vehicleData.get(i).getInnerPosition()).getValue());
                    selectedValuesMap.put(42, capacities.get(vehicleData.get(i).getInnerPosition()).getValue());
                    selectedValuesMap.put(43, engineCodes.get(vehicleData.get(i).getInnerPosition()).getValue());
                }

                selectedValuesMap.put(i, vehicleData.get(i).getValue());
            } else {
                // A default row contributes the marker "default", which queryArray treats as
                // matching anything. Any other unset row contributes "null", which compares
                // unequal to any real value. For example, {0:"X", 1:"default"} keeps every
                // candidate of brand X when fuel is queried.
                if (vehicleData.get(i).isDefault())
                    selectedValuesMap.put(i, "default");
                else
                    selectedValuesMap.put(i, "null");
            }
        }

        // Only the target category's lists are cleared. Lists of earlier categories keep their
        // contents, and queryArray checks their sizes.
        switch (categoryCode) {
            case 0:
                brands.clear();
                queryArray(selectedValuesMap, categoryCode);
                break;
            case 1:
                seriesBfBtIntModel.clear();
                series.clear();
                buildFrom.clear();
                buildTo.clear();
                internalModels.clear();
                queryArray(selectedValuesMap, categoryCode);
                break;
            case 2:
                fuels.clear();
                queryArray(selectedValuesMap, categoryCode);
                break;
            case 3:
                models.clear();
                queryArray(selectedValuesMap, categoryCode);
                break;
            case 4:
                powerCapacityEngineCodes.clear();
                powers.clear();
                capacities.clear();
                engineCodes.clear();
                queryArray(selectedValuesMap, categoryCode);
            // Code 5 comes from the last pass of validateUnsetArrays. It clears the detail lists
            // and refills them from candidates that pass the checks for all five rows.
            default:
                taxonomies.clear();
                cylinders.clear();
                yearsOfManufacture.clear();
                keys.clear();
                paths.clear();
                queryArray(selectedValuesMap, categoryCode);
                break;
        }
    }

    /**
     * Each candidate is kept only if it passes the check for every category below categoryCode.
     * Kept candidates add their values to the target lists, and index counts the entries that were
     * kept.
     */
    private void queryArray(Map<Integer, String> selectedValuesMap, int categoryCode) {
        int index = 0;
        for (int i = 0, size = vehicleList.size(); i < size; i++) {
            boolean add = true;
            // A failed check sets add to false. Its break leaves only the switch, so later
            // categories are still checked, but add stays false.
            for (int j = 0; j < categoryCode; j++) {
                switch (j) {
                    case 0:
                        // A candidate with a brand fails when the brand row holds a selection
                        // other than "default" that differs from its brand. A candidate with no
                        // brand fails once the brand list is non-empty.
                        if (vehicleList.get(i).getVehicleClassification().getBrandCriteria().getValue() != null) {
                            if (!selectedValuesMap.get(j).equals("default") && (!vehicleList.get(i).getVehicleClassification().getBrandCriteria().getValue()
                                    .equals(selectedValuesMap.get(j)))) {
                                add = false;
                                break;
                            } else {
                                Timber.d("IDENT: filering selection, added: " + selectedValuesMap.get(j));
                            }
                        } else if (brands.size() != 0) {
                            add = false;
                        }
                        break;
                    case 1:
                        if ((vehicleList.get(i).getVehicleClassification().getSeriesCriteria().getValue() != null) && (vehicleList.get(i).getVehicleClassification()
                                .getBuildFromCriteria().getValue() != null)
                                && (vehicleList.get(i).getVehicleClassification().getBuildToCriteria().getValue() != null) && (vehicleList.get(i).getVehicleClassification()
                                .getInternalModelCriteria().getValue() != null)) {
                            // The series group matches only if all four sub-values equal map keys
                            // 11-14. If those keys are absent, each comparison is against null and
                            // the candidate fails.
                            if (!selectedValuesMap.get(j).equals("default") && (!vehicleList.get(i).getVehicleClassification().getSeriesCriteria().getValue().equals(
                                    selectedValuesMap.get(11))
                                    || !vehicleList.get(i).getVehicleClassification().getBuildFromCriteria().getValue().equals(selectedValuesMap.get(12))
                                    || !vehicleList.get(i).getVehicleClassification().getBuildToCriteria().getValue().equals(selectedValuesMap.get(13))
                                    || !vehicleList.get(i).getVehicleClassification().getInternalModelCriteria().getValue()
                                    .equals(selectedValuesMap.get(14)))) {
                                add = false;
                                break;
                            } else {
                                Timber.d("IDENT: filering selection, added: " + selectedValuesMap.get(j));
                            }
                        } else if (seriesBfBtIntModel.size() != 0) {
                            add = false;
                        }
                        break;
                    case 2:
                        if (vehicleList.get(i).getVehicleClassification().getFuelTypeCriteria().getValue() != null) {
                            if (!selectedValuesMap.get(j).equals("default") && (!vehicleList.get(i).getVehicleClassification().getFuelTypeCriteria().getValue()
                                    .equals(selectedValuesMap.get(j)))) {
                                add = false;
                                break;
                            } else {
                                Timber.d("IDENT: filering selection, added: " + selectedValuesMap.get(j));
                            }
                        } else if (fuels.size() != 0) {
                            add = false;
                        }
                        break;
                    case 3:
                        if (vehicleList.get(i).getVehicleClassification().getModelCriteria().getValue() != null) {
                            if (!selectedValuesMap.get(j).equals("default") && (!vehicleList.get(i).getVehicleClassification().getModelCriteria().getValue()
                                    .equals(selectedValuesMap.get(j)))) {
                                add = false;
                                break;
                            } else {
                                Timber.d("IDENT: filering selection, added: " + selectedValuesMap.get(j));
                            }
                        } else if (models.size() != 0) {
                            add = false;
                        }
                        break;
                    case 4:
                        if ((vehicleList.get(i).getVehicleClassification().getPowerCriteria().getValue() != null) && (vehicleList.get(i).getVehicleClassification()
                                .getCapacityCriteria().getValue() != null)
                                && (vehicleList.get(i).getVehicleClassification().getEngineCriteria().getValue() != null)) {
                            // The power group matches only if power, capacity and engine equal map
                            // keys 41-43.
                            if (!selectedValuesMap.get(j).equals("default") && (!vehicleList.get(i).getVehicleClassification().getPowerCriteria().getValue().equals(
                                    selectedValuesMap.get(41))
                                    || !vehicleList.get(i).getVehicleClassification().getCapacityCriteria().getValue()
                                    .equals(selectedValuesMap.get(42)) || !vehicleList.get(i).getVehicleClassification().getEngineCriteria().getValue()
                                    .equals(selectedValuesMap.get(43)))) {
                                add = false;
                                break;
                            } else {
                                Timber.d("IDENT: filering selection, added: " + selectedValuesMap.get(j));
                            }
                        } else if (powerCapacityEngineCodes.size() != 0) {
                            add = false;
                        }
                        break;
                }
            }
            // index becomes the position stored in each new item. For series and power groups it
            // grows only when the merged label is new, so positions stay valid indexes into the
            // parallel sub-lists.
            if (add) {
                if (categoryCode == 4) {
                    VehicleClassification vehicleClassification = vehicleList.get(i).getVehicleClassification();
                    if ((vehicleClassification.getPowerCriteria().getValue() != null) && (vehicleClassification.getCapacityCriteria().getValue() != null) && (vehicleClassification
                            .getEngineCriteria().getValue() != null)) {
                        String powerMerge = String.format("%s; %s; %s",
                                vIDataFormatter.formatPowerCriteria(vehicleClassification.getPowerCriteria().getValue()),
                                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleClassification.getCapacityCriteria().getValue(), false, false, false),
                                vIDataFormatter.formatEngineCriteria(vehicleClassification.getEngineCriteria().getValue()));

                        if (!addItem(vehicleList.get(i), powerCapacityEngineCodes, 4, powerMerge, "", index, null)) {
                            addItem(vehicleList.get(i), powers, 41, vehicleClassification.getPowerCriteria().getValue(), vehicleClassification.getPowerCriteria()
                                    .getCode(), index, null);
                            addItem(vehicleList.get(i), capacities, 42, vehicleClassification.getCapacityCriteria().getValue(), vehicleClassification
                                    .getCapacityCriteria().getCode(), index, null);
                            addItem(vehicleList.get(i), engineCodes, 43, vehicleClassification.getEngineCriteria().getValue(), vehicleClassification
                                    .getEngineCriteria().getCode(), index, null);
                            index++;
                        }
                    }
                } else {
                    VehicleClassification vehicleClassification = vehicleList.get(i).getVehicleClassification();
                    switch (categoryCode) {
                        case 0:
                            Timber.d("IDENT: adding BRAND index: " + i);
                            addItem(vehicleList.get(i), brands, 0, vehicleClassification.getBrandCriteria().getValue(), vehicleClassification.getBrandCriteria().getCode(), index, null);
                            index++;
                            break;
                        case 2:
                            Timber.d("IDENT: adding FUEL index: " + i);
                            addItem(vehicleList.get(i), fuels, 2, vehicleClassification.getFuelTypeCriteria().getValue(), vehicleClassification.getFuelTypeCriteria().getCode(), index, null);
                            index++;
                            break;
                        case 3:
                            Timber.d("IDENT: adding MODEL index: " + i);
                            addItem(vehicleList.get(i), models, 3, vehicleClassification.getModelCriteria().getValue(), vehicleClassification.getModelCriteria().getCode(), index, null);
                            index++;
                            break;
                        case 1:
                            Timber.d("IDENT: adding SERIES_BF_BT_INT_MODELS index: " + i);
                            if (vehicleClassification.getSeriesCriteria().getValue() != null && vehicleClassification.getBuildFromCriteria().getValue() != null && vehicleClassification
                                    .getBuildToCriteria().getValue()  != null && vehicleClassification.getInternalModelCriteria().getValue() != null) {

                                // Unlike the first fill, this flag is derived from the brand
                                // already set on chosenVehicle.
                                isBMW = (chosenVehicle.getVehicleClassification().getBrandCriteria().getValue() != null) && chosenVehicle.getVehicleClassification()
                                        .getBrandCriteria().getValue().toUpperCase().contains(VehicleIdentDataFormatter.popularVehicleBrands[1].toUpperCase());

                                String seriesMerge = String
                                        .format("%s (%s - %s) [%s]",
                                                vIDataFormatter.formatSeriesCriteria(vehicleClassification.getSeriesCriteria().getValue(),
                                                        isBMW, getString(R.string.bmw_series_suffix)),
                                                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleClassification.getBuildFromCriteria().getValue(), true, false, true),
                                                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleClassification.getBuildToCriteria().getValue(), true, true, true),
                                                vIDataFormatter.checkIfValueIsInfinityOrNull(vehicleClassification.getInternalModelCriteria().getValue(), false, false, false));


                                if (!addItem(vehicleList.get(i), seriesBfBtIntModel, 1, seriesMerge, "", index, null)) {
                                    addItem(vehicleList.get(i), series, 11, vehicleClassification.getSeriesCriteria().getValue(),
                                            vehicleClassification.getSeriesCriteria().getCode(), index, null);
                                    addItem(vehicleList.get(i), buildFrom, 12, vehicleClassification.getBuildFromCriteria().getValue(),
                                            vehicleClassification.getBuildFromCriteria().getCode(), index, null);
                                    addItem(vehicleList.get(i), buildTo, 13, vehicleClassification.getBuildToCriteria().getValue(),
                                            vehicleClassification.getBuildToCriteria().getCode(), index, null);
                                    addItem(vehicleList.get(i), internalModels, 14, vehicleClassification.getInternalModelCriteria().getValue(),
                                            vehicleClassification.getInternalModelCriteria().getCode(), index, null);
                                    index++;
                                }
                            }
                            break;
                        // Detail entries are added once per matching candidate and are not
                        // deduplicated, so entry 0 always belongs to the first matching candidate.
                        default:
                            Timber.d("IDENT: adding non selectable index: " + i);
                            addItem(vehicleList.get(i), taxonomies, 7, vehicleClassification.getTaxonomy(), "", index, null);
                            addItem(vehicleList.get(i), cylinders, 8, vehicleClassification.getCylindersCriteria().getValue(), vehicleClassification
                                    .getCylindersCriteria().getCode(), index, null);
                            addItem(vehicleList.get(i), yearsOfManufacture, 51, vehicleClassification.getYearOfManufacturingCriteria().getValue(),
                                    vehicleClassification.getYearOfManufacturingCriteria().getCode(), index, null);
                            keys.add(vehicleClassification.getVehicleKeys());
                            paths.add(vehicleClassification.getPaths());
                            index++;
                            break;
                    }
                }
            } else {
                Timber.d("IDENT: filter, no data added, categoryCode: " + categoryCode);
            }
        }
    }

    /**
     * Called with dataSetSize 5, so i runs from startCategoryCode + 1 to 5. Each row is refiltered
     * first. More than one option leaves the row open and invalid. Exactly one option replaces the
     * row with that option and fixes its criteria. None installs a placeholder.
     */
    private void validateUnsetArrays(int startCategoryCode, int dataSetSize) {
        for (int i = startCategoryCode + 1; i < dataSetSize + 1; i++) {
            filterSelection(i);
            // The series, fuel and model rows skip the shared criteria update below
            switch (i) {
                case 2:
                    // Several fuels remain, so the row is reopened and marked invalid, and OK
                    // stays disabled until the user picks one.
                    if (fuels.size() > 1) {
                        vehicleData.get(i).setValid(false);
                        vehicleData.get(i).setEditable(true);
                        continue;
                    }
                    if (fuels.size() == 1) {
                        // The row becomes the option object itself, so the setValid and
                        // setEditable calls below also change that entry in fuels.
                        vehicleData.set(i, fuels.get(0));
                        chosenVehicle.getVehicleClassification().setFuelTypeCriteria(new Criteria(fuels.get(0).getValue(), fuels.get(0).getCode()));
                    } else {
                        // With no candidate fuel left, the placeholder is still marked valid and
                        // locked, so it does not block OK, and the criteria are cleared.
                        vehicleData.set(i, new VehicleData("1", 2, getString(R.string.title_add_car_fuel), "", true, 0, true));
                        chosenVehicle.getVehicleClassification().setFuelTypeCriteria(new Criteria());
                    }
                    vehicleData.get(i).setValid(true);
                    vehicleData.get(i).setEditable(false);
                    continue;
                case 3:
                    if (models.size() > 1) {
                        vehicleData.get(i).setValid(false);
                        vehicleData.get(i).setEditable(true);
                        continue;
                    }
                    if (models.size() == 1) {
                        vehicleData.set(i, models.get(0));
                        chosenVehicle.getVehicleClassification().setModelCriteria(new Criteria(models.get(0).getValue(), models.get(0).getCode()));
                    } else {
                        vehicleData.set(i, new VehicleData("1", 3, getString(R.string.title_add_car_type), "", true, 0, true));
                        chosenVehicle.getVehicleClassification().setModelCriteria(new Criteria());
                    }
                    vehicleData.get(i).setValid(true);
                    vehicleData.get(i).setEditable(false);
                    continue;
                case 4:
                    if (powerCapacityEngineCodes.size() > 1) {
                        vehicleData.get(i).setValid(false);
                        vehicleData.get(i).setEditable(true);
                        // Power uses break instead of continue, so it still reaches the detail
                        // update below whichever branch ran.
                        break;
                    }
                    if (powerCapacityEngineCodes.size() == 1) {
                        vehicleData.set(i, powerCapacityEngineCodes.get(0));
                        chosenVehicle.getVehicleClassification().setPowerCriteria(new Criteria(powers.get(0).getValue(), powers.get(0).getCode()));
                        chosenVehicle.getVehicleClassification().setCapacityCriteria(new Criteria(capacities.get(0).getValue(), capacities.get(0).getCode()));
                        chosenVehicle.getVehicleClassification().setEngineCriteria(new Criteria(engineCodes.get(0).getValue(), engineCodes.get(0).getCode()));
                    } else {
                        vehicleData.set(i, new VehicleData("1", 4, getString(R.string.title_add_car_kw_ccm_engine_code), "", true, 0, true));
                        chosenVehicle.getVehicleClassification().setPowerCriteria(new Criteria());
                        chosenVehicle.getVehicleClassification().setCapacityCriteria(new Criteria());
                        chosenVehicle.getVehicleClassification().setEngineCriteria(new Criteria());
                    }
                    vehicleData.get(i).setValid(true);
                    vehicleData.get(i).setEditable(false);
                    break;
                case 1:
                    if (seriesBfBtIntModel.size() > 1) {
                        vehicleData.get(i).setValid(false);
                        vehicleData.get(i).setEditable(true);
                        continue;
                    }
                    if (seriesBfBtIntModel.size() == 1) {
                        vehicleData.set(i, seriesBfBtIntModel.get(0));
                        chosenVehicle.getVehicleClassification().setSeriesCriteria(new Criteria(series.get(0).getValue(), series.get(0).getCode()));
                        chosenVehicle.getVehicleClassification().setBuildFromCriteria(new Criteria(buildFrom.get(0).getValue(), buildFrom.get(0).getCode()));
                        chosenVehicle.getVehicleClassification().setBuildToCriteria(new Criteria(buildTo.get(0).getValue(), buildTo.get(0).getCode()));
                        chosenVehicle.getVehicleClassification().setInternalModelCriteria(new Criteria(internalModels.get(0).getValue(), internalModels.get(0).getCode()));
                    } else {
                        vehicleData.set(i, new VehicleData("1", 1, getString(R.string.title_add_car_series), "", true, 0, true));
                        chosenVehicle.getVehicleClassification().setSeriesCriteria(new Criteria());
                        chosenVehicle.getVehicleClassification().setBuildFromCriteria(new Criteria());
                        chosenVehicle.getVehicleClassification().setBuildToCriteria(new Criteria());
                        chosenVehicle.getVehicleClassification().setInternalModelCriteria(new Criteria());
                    }
                    vehicleData.get(i).setValid(true);
                    vehicleData.get(i).setEditable(false);
                    continue;
                default:
                    break;
            }
            // Detail criteria are taken from entry 0, the first candidate matching the choices at
            // this pass. They are emptied, or set to null for paths and keys, when no candidate
            // matched.
            if (cylinders.size() > 0) {
                chosenVehicle.getVehicleClassification().setCylindersCriteria(new Criteria(cylinders.get(0).getValue(), cylinders.get(0).getCode()));
            } else {
                chosenVehicle.getVehicleClassification().setCylindersCriteria(new Criteria());
            }
            if (yearsOfManufacture.size() > 0) {
                chosenVehicle.getVehicleClassification().setYearOfManufacturingCriteria(new Criteria(yearsOfManufacture.get(0).getValue(), yearsOfManufacture.get(0).getCode()));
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
        // A single notify covers all rows changed in the loop and updates the OK state.
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds a VehicleData item to a array.
     * Category codes: 0 brand, 1 series/build range/internal model, 2 fuel, 3 model,
     * 4 power/capacity/engine; 11-14, 41-43, 7, 8 and 51 are their sub-lists.
     */
    private boolean addItem(Vehicle vehicle, ArrayList<VehicleData> category, int categoryCode, String value, String id, int position, VehicleKey key) {
        boolean removeDuplicatesFlag;

        // A null value adds nothing, but deduplication and the row-flag update below still run.
        if (value != null) {
            category.add(new VehicleData(vehicle.getVehicleId(), categoryCode, value, id, true, position, false, key));
            Timber.d("IDENT: addItem added value: %s code: %s ", value, id);
        } else {
            Timber.d("IDENT: addItem value is null! categoryCode: " + categoryCode);
        }

        //Check if the vehicle data parsed to the list includes possible duplicate values and remove them
        removeDuplicatesFlag = (categoryCode != 11) && (categoryCode != 41) && (categoryCode != 42) && (categoryCode != 7)
                && (categoryCode != 8) && (categoryCode != 12) && (categoryCode != 13)
                && (categoryCode != 14) && (categoryCode != 43) && (categoryCode != 51)
                ? removeDuplicates(category) : false;

        // Only during the initial fill, and only for selectable codes 0-4, the row flags follow
        // the list size. One entry or none locks the row as valid, and two or more open it as
        // invalid.
        if (categoryCode < 5 && setEditability) {
            if (category.size() <= 1) {
                vehicleData.get(categoryCode).setEditable(false);
                vehicleData.get(categoryCode).setValid(true);
            } else {
                vehicleData.get(categoryCode).setEditable(true);
                vehicleData.get(categoryCode).setValid(false);
            }
        }
        // The result is true when deduplication removed an entry. Because each add deduplicates
        // the list again, that entry is the one just added. Sub-list codes are excluded, so they
        // return false.
        return removeDuplicatesFlag;
    }

    /**
     * Reopens rows after the selected one that are valid and were user-chosen at start.
     * fieldsToReset must already hold keys 0-4, which fillListsWithVehicleData puts there, because
     * get() is unboxed directly.
     */
    private void resetItems(int selectedCategoryCode, int maxCategoryCodeToReset) {
        for (int i = selectedCategoryCode + 1; i < maxCategoryCodeToReset; i++) {
            switch (i) {
                case 0:
                    // Resetting restores the placeholder title, the default flag and an empty
                    // code, and leaves the row invalid and editable for the picker.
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
                        vehicleData.get(i).setValue(getString(R.string.title_add_car_series));
                        vehicleData.get(i).setIsDefault(true);
                        vehicleData.get(i).setCode("");
                    }
                    break;
                case 2:
                    if (vehicleData.get(i).isValid() && fieldsToReset.get(2)) {
                        vehicleData.get(i).setValid(false);
                        vehicleData.get(i).setEditable(true);
                        vehicleData.get(i).setValue(getString(R.string.title_add_car_fuel));
                        vehicleData.get(i).setIsDefault(true);
                        vehicleData.get(i).setCode("");
                    }
                    break;
                case 3:
                    if (vehicleData.get(i).isValid() && fieldsToReset.get(3)) {
                        vehicleData.get(i).setValid(false);
                        vehicleData.get(i).setEditable(true);
                        vehicleData.get(i).setValue(getString(R.string.title_add_car_type));
                        vehicleData.get(i).setIsDefault(true);
                        vehicleData.get(i).setCode("");
                    }
                    break;
                case 4:
                    if (vehicleData.get(i).isValid() && fieldsToReset.get(4)) {
                        vehicleData.get(i).setValid(false);
                        vehicleData.get(i).setEditable(true);
                        vehicleData.get(i).setValue(getString(R.string.title_add_car_kw_ccm_engine_code));
                        vehicleData.get(i).setIsDefault(true);
                        vehicleData.get(i).setCode("");
                    }
                    break;
            }
        }
    }

    /**
     * Removes any duplicated elements from a list.
     */
    public boolean removeDuplicates(List<VehicleData> list) {
        // Compares items by getValue() and keeps the first occurrence of each value. For example,
        // values [A, B, A] become [A, B] and the method returns true. A null value counts as a
        // value, so a second null is removed too.
        List<String> encounteredStrings = new ArrayList<String>();
        Iterator<VehicleData> iterator = list.iterator();
        boolean previousDuplicates = false;

        while (iterator.hasNext()) {
            String currentString = iterator.next().getValue();
            if (encounteredStrings.contains(currentString)) {
                iterator.remove();
                previousDuplicates = true;
            } else {
                encounteredStrings.add(currentString);
            }
        }
        return previousDuplicates;
    }

    /**
     * Shown when no candidates were passed in. The dialog's completion finishes this activity, and
     * an error is only logged.
     */
    public void showNoVehicleFoundByVin() {
        subscription = AlertDialog.getInstance(getString(R.string.semi_auto_ident_no_car_found_by_vin_title),
                getString(R.string.semi_auto_ident_no_car_found_by_vin_message), getString(R.string.dialog_close).toUpperCase())
                .showDialog(getSupportFragmentManager())
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        // Finishing on completion returns the user to the previous screen with no
                        // result set here.
                        finish();
                        Timber.d("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("onError");
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        Timber.d("onNext");
                    }
                });
    }
}
