/*
 * Walks the user through six identification steps in a ViewPager and returns the choices to the
 * caller. chosen holds one CarItem per step and chosenSteps counts them; a page's getCarItemList
 * waits on that count, then asks connectedVehicleProvider for its step's options, filtered by a
 * Vehicle built from the earlier choices. moveToNextState stores a choice and advances,
 * onBackPressed clears the last one, and the overview page lists them all. onCreate replays the
 * choices that came in as extras, and the confirm button hands the result back through
 * returnSelection.
 */
package de.velleren.connected.garage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.Option;
import de.velleren.common.library.model.cars.OptionTypes;
import de.velleren.common.library.model.cars.OptionsTypesEnum;
import de.velleren.common.library.model.cars.Result;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * Re-identifies a vehicle by its parameters: one CarIdentificationFragment page per step (brand,
 * model, type, year, fuel, power), then an overview. The choices come in and go back as the
 * "Select*" extras.
 */
public class VehicleIdentificationActivity extends BaseActivity implements StateChange {

    /**
     * Extra keys used both ways; SELECT_CAPACITY passes through unchanged and SELECT_RBKEY may
     * come back replaced.
     */
    public static final String SELECT_RBKEY = "SelectRbkey";
    public static final String SELECT_BRAND = "SelectBrand";
    public static final String SELECT_MODEL = "SelectModel";
    public static final String SELECT_TYPE = "SelectType";
    public static final String SELECT_YEAR = "SelectYear";
    public static final String SELECT_FUEL = "SelectFuel";
    public static final String SELECT_CAPACITY = "SelectCapacity";

    /**
     * The option type asked from the backend for each step, in CarIdentificationState order.
     */
    private static final OptionsTypesEnum[] STEP_OPTIONS = {OptionsTypesEnum.BRAND, OptionsTypesEnum.MODEL,
            OptionsTypesEnum.SERIES, OptionsTypesEnum.YEAR, OptionsTypesEnum.FUEL, OptionsTypesEnum.POWER};

    @Inject
    GarageVehicleProvider garageVehicleProvider;
    @Inject
    ConnectedVehicleProvider connectedVehicleProvider;

    ViewPager viewPager;
    VehicleIdentHeader identHeader;
    View confirmView;

    private GarageFragmentPagerAdapter pagerAdapter;
    /**
     * Indexed by step, which is also the pager position and the CarIdentificationState ordinal;
     * null means the step has no choice.
     */
    private final CarItem[] chosen = new CarItem[STEP_OPTIONS.length];
    /**
     * Number of steps that have their choice.
     */
    private final BehaviorSubject<Integer> chosenSteps = BehaviorSubject.create(0);
    /**
     * Incoming key, kept as the fallback for returnSelection; may be null.
     */
    private String selectRbkey;
    /**
     * Not shown in any step, only handed back.
     */
    private String selectCapacity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_identification);
        viewPager = (ViewPager) findViewById(R.id.vehicle_identification_pager);
        identHeader = (VehicleIdentHeader) findViewById(R.id.vehicle_identification_header);
        confirmView = findViewById(R.id.vehicle_identification_ok);

        selectRbkey = getIntent().getStringExtra(SELECT_RBKEY);
        selectCapacity = getIntent().getStringExtra(SELECT_CAPACITY);

        pagerAdapter = new GarageFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Confirm stays hidden until the overview page is reached.
        confirmView.setVisibility(View.GONE);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        // The choices of the last visit come back in, so the user goes on from the first step
        // without one (the power is not handed over).
        String[] lastChoices = {getIntent().getStringExtra(SELECT_BRAND), getIntent().getStringExtra(SELECT_MODEL),
                getIntent().getStringExtra(SELECT_TYPE), getIntent().getStringExtra(SELECT_YEAR), getIntent().getStringExtra(SELECT_FUEL)};
        // Stops at the first missing extra, so with brand and model given but no type, two steps
        // replay and a year extra is ignored. The text doubles as id, and replayed items carry no
        // key.
        for (int i = 0; i < lastChoices.length && lastChoices[i] != null; i++) {
            // Each call uses the pager's current item as its step, so this relies on the previous
            // call having advanced it.
            moveToNextState(new CarItem(lastChoices[i], lastChoices[i]));
        }
    }

    @Override
    public Observable<CarItem[]> getCarItemList(final int type) {
        // The pager builds pages ahead of the user; a page asks for its items only once every
        // step before it has its choice.
        return chosenSteps.filter(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer steps) {
                // The subject replays its latest count, so a page created after its earlier steps
                // were chosen loads at once, while one created early waits. Example: page 2
                // subscribes at count 1 and loads when the model choice raises it to 2.
                return steps >= type;
            }
        }).first().flatMap(new Func1<Integer, Observable<CarItem[]>>() {
            @Override
            public Observable<CarItem[]> call(Integer steps) {
                // Because of first(), one subscription loads only once; a later change of the
                // count does not trigger another load.
                return loadCarItems(type);
            }
        });
    }

    private Observable<CarItem[]> loadCarItems(final int type) {
        if (CarIdentificationState.isOverviewState(type)) {
            // Missing steps become headline items with a null id, which cannot be picked.
            CarItem[] overview = new CarItem[chosen.length];
            for (int i = 0; i < chosen.length; i++) {
                overview[i] = chosen[i] == null ? new CarItem(null, "") : chosen[i];
            }
            return Observable.just(overview);
        }
        // Other types get no items and the observable completes empty.
        if (type < 0 || type >= STEP_OPTIONS.length) {
            return Observable.empty();
        }
        // One option type per request, filtered by the choices before this step; the call runs on
        // the io scheduler and results arrive on the main thread.
        return connectedVehicleProvider.getVehicleIdentByType(new OptionsTypesEnum[]{STEP_OPTIONS[type]}, buildVehicle(type))
                .map(new Func1<OptionTypes, CarItem[]>() {
                    @Override
                    public CarItem[] call(OptionTypes optionTypes) {
                        List<CarItem> items = new ArrayList<>();
                        // A null response or result list yields an empty array, and results
                        // without options are skipped.
                        if (optionTypes != null && optionTypes.getResults() != null) {
                            for (Result result : optionTypes.getResults()) {
                                if (result.getOptions() == null) {
                                    continue;
                                }
                                for (Option option : result.getOptions()) {
                                    // an option without a code still can be picked by its value
                                    items.add(new CarItem(option.getCode() == null ? option.getValue() : option.getCode(), option.getValue(),
                                            option.getKey() == null ? null : option.getKey().getKeyValue()));
                                }
                            }
                        }
                        return items.toArray(new CarItem[items.size()]);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void moveToNextState(CarItem carItem) {
        int state = viewPager.getCurrentItem();
        // On the overview there is no step left to choose.
        if (state >= chosen.length) {
            return;
        }
        // The choice is stored before the count rises, because onNext synchronously starts the
        // next page's load, whose buildVehicle reads chosen.
        chosen[state] = carItem;
        chosenSteps.onNext(state + 1);
        identHeader.moveToNextState(carItem.getText());
        pagerAdapter.moveAdapterToNextState();
        viewPager.setCurrentItem(state + 1, true);
        // Confirm is offered only when the next page is the overview.
        confirmView.setVisibility(CarIdentificationState.isOverviewState(state + 1) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        int state = viewPager.getCurrentItem();
        // On the first step the default back handling runs; no result is set here.
        if (state == 0) {
            super.onBackPressed();
            return;
        }
        // Clears the previous step's choice and lowers the count, so buildVehicle no longer sees
        // it.
        chosen[state - 1] = null;
        chosenSteps.onNext(state - 1);
        identHeader.removePreviousState();
        viewPager.setCurrentItem(state - 1, true);
        pagerAdapter.returnAdapterToPreviousState();
        confirmView.setVisibility(View.GONE);
    }

    /**
     * The vehicle whose classification holds the choices before the given step.
     */
    private Vehicle buildVehicle(int step) {
        VehicleClassification classification = new VehicleClassification();
        // Only steps before the given one count, and unset ones are skipped. Example: step 3, the
        // year, gets brand, model and type criteria.
        for (int i = 0; i < step && i < chosen.length; i++) {
            if (chosen[i] == null) {
                continue;
            }
            Criteria criteria = new Criteria();
            // The criteria value is the display text and the code is the item id, which for
            // replayed or code-less options is the text too.
            criteria.setValue(chosen[i].getText());
            criteria.setCode(chosen[i].getId());
            switch (CarIdentificationState.values()[i]) {
                case BRAND:
                    classification.setBrandCriteria(criteria);
                    break;
                case MODEL:
                    classification.setModelCriteria(criteria);
                    break;
                // The TYPE step maps to the series criteria, matching SERIES in STEP_OPTIONS.
                case TYPE:
                    classification.setSeriesCriteria(criteria);
                    break;
                case YEAR:
                    classification.setYearOfManufacturingCriteria(criteria);
                    break;
                case FUEL:
                    classification.setFuelTypeCriteria(criteria);
                    break;
                case POWER:
                    classification.setPowerCriteria(criteria);
                    break;
                default:
                    break;
            }
        }
        Vehicle vehicle = new Vehicle();
        vehicle.setVehicleClassification(classification);
        return vehicle;
    }

    /**
     * Answers the caller with the chosen values; the key is the identification key of the last
     * choice that has one, or the one that came in.
     */
    final void returnSelection() {
        Intent data = new Intent();
        String rbkey = selectRbkey;
        // Scans in step order and keeps the last key found. Example: brand with key A and type
        // with key B return B; no keys at all return the incoming key.
        for (CarItem item : chosen) {
            if (item != null && item.getKey() != null) {
                rbkey = item.getKey();
            }
        }
        data.putExtra(SELECT_RBKEY, rbkey);
        data.putExtra(SELECT_BRAND, textOf(CarIdentificationState.BRAND));
        data.putExtra(SELECT_MODEL, textOf(CarIdentificationState.MODEL));
        data.putExtra(SELECT_TYPE, textOf(CarIdentificationState.TYPE));
        data.putExtra(SELECT_YEAR, textOf(CarIdentificationState.YEAR));
        data.putExtra(SELECT_FUEL, textOf(CarIdentificationState.FUEL));
        // No extra carries the power step's text; that choice reaches the caller only through its
        // key.
        data.putExtra(SELECT_CAPACITY, selectCapacity);
        setResult(RESULT_OK, data);
        finish();
    }

    private String textOf(CarIdentificationState state) {
        // The enum ordinal doubles as the index into chosen.
        CarItem item = chosen[state.ordinal()];
        return item == null ? null : item.getText();
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_vehicle_identification;
    }
}
