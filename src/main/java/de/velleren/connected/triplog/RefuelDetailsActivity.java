/*
 * Shows one refueling taken from the intent extras and lets the user edit it in
 * RefuelEditActivity. onCreate stores the Refueling and the vehicle id, then calls setData, which
 * fills the date, mileage, liters, cost, note and cost-per-liter views. When liters and cost are
 * both zero, the cost per liter is fetched asynchronously: the garage vehicle's fuel type selects
 * a current gas price, and the result updates the refueling and its view on the main thread. An
 * edit that returns RESULT_OK with a new refueling redraws the screen.
 */
package de.velleren.connected.triplog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import de.velleren.common.library.CostProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.trip.Refueling;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.utils.DateTools;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.StringTools;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.TransitionAnimation;

import java.util.Date;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import timber.log.Timber;

public class RefuelDetailsActivity extends BaseActivity {

    @InjectView(R.id.titleBarExtraRightIcon)
    ToolbarExtraView mToolbarRightIcon;
    @InjectView(R.id.textDate)
    TextView mTextDate;
    @InjectView(R.id.textMileage)
    TextView mTextMileage;
    @InjectView(R.id.textLitres)
    TextView mTextLitres;
    @InjectView(R.id.textCostPerLiter)
    TextView mTextCostPerLiter;
    @InjectView(R.id.textCost)
    TextView mTextCost;
    @InjectView(R.id.ivGasStation)
    ImageView mGasStationImageView;
    @InjectView(R.id.tvGasStationName)
    TextView mGasStationTextView;

    @InjectView(R.id.tvFuelNoteTitle)
    TextView noteTitle;
    @InjectView(R.id.tvFuelNote)
    TextView fuelNote;

    /**
     * Replaced in onActivityResult after an edit; setData and setPriceFromWS read and write
     * whichever instance is current.
     */
    Refueling refueling = null;


    @Inject
    CostProvider costProvider;
    @Inject
    GarageVehicleProvider garageVehicleProvider;

    /**
     * Passed unchanged to the edit screen.
     */
    String vehicleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_details);

        // setData dereferences the refueling right away, so the extra has to be present.
        refueling = getIntent().getExtras().getParcelable("refueling");
        vehicleId = getIntent().getStringExtra("key_vehicle_id");
        setData();
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_refueling_details;
    }

    /**
     * Sends the current refueling, its vehicle id and a flag to show cost per liter, using request
     * code 0 and a bottom-to-top slide with fade.
     */
    @OnClick(R.id.titleBarExtraRightIcon)
    void edit() {
        ActivityOptionsCompat options = TransitionAnimation.getBottomToTopSlideWithFade(this);

        Intent i = new Intent(this, RefuelEditActivity.class);
        i.putExtra("refueling", refueling);
        i.putExtra("showCostPerLiter", true);
        i.putExtra("key_vehicle_id", vehicleId);

        ActivityCompat.startActivityForResult(this, i, 0, options.toBundle());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. A result other than RESULT_OK marks this screen as
        // cancelled for its own caller too.
        if (resultCode == RESULT_OK) {
            if (data.hasExtra("refueling")) {
                try {
                    // If the extra is not a Refueling, the screen closes with RESULT_OK and is not
                    // redrawn.
                    refueling = (Refueling) data.getExtras().get("refueling");
                    setData();
                } catch (ClassCastException e) {
                    setResult(RESULT_OK);
                    finish();
                }

            }

            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    private void setData() {
        mTextLitres.setText(StringTools.buildCheckWithUnit(refueling.getLiters(), Unit.FUEL));
        mTextCost.setText(StringTools.buildCheckWithUnit(refueling.getCost(), Unit.COST));
        mTextDate.setText(DateTools.MEDIUM_DATE.format(new Date(refueling.getTimestamp().getMiliseconds())));
        mTextMileage.setText(StringTools.buildCheckWithUnit(refueling.getMileage(), Unit.DISTANCE));

        // A null or empty note hides both the title and the note text.
        if (refueling.getNote() != null && refueling.getNote().length() > 0) {
            noteTitle.setVisibility(View.VISIBLE);
            fuelNote.setVisibility(View.VISIBLE);

            fuelNote.setText(refueling.getNote());
        } else {
            noteTitle.setVisibility(View.GONE);
            fuelNote.setVisibility(View.GONE);
        }

        // Only a refueling with zero liters and zero cost asks the web service. Otherwise the
        // stored costsPerLiter is shown as it is.
        if (refueling.getLiters() == 0 && refueling.getCost() == 0) {
            //WS call for getting fuel prices
            setPriceFromWS();
        } else {
            mTextCostPerLiter.setText(StringTools.buildWithUnit(refueling.getCostsPerLiter(), Unit.COST_PER_AMOUNT));
        }
    }

    /**
     * Chains two lookups: the garage vehicle, then, through flatMap, the current gas price for its
     * fuel type criteria. Results are observed on the main thread so onNext can touch views.
     * Errors are only logged, which leaves the cost-per-liter text unset.
     */
    private void setPriceFromWS() {
        garageVehicleProvider
                .getGarageVehicle()
                .flatMap(new Func1<GarageVehicle, Observable<Float>>() {
                    @Override
                    public Observable<Float> call(GarageVehicle garageVehicle) {
                        return costProvider.getCurrentGasPrice(garageVehicle.getConnectedVehicle().getVehicleClassification().getFuelTypeCriteria().getValue());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Float>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.i(e, "Getting fuel prices error!");
                    }

                    @Override
                    public void onNext(Float value) {
                        Float costPerLiter;
                        try {
                            // Zero liters takes the fetched gas price instead of dividing. Any exception
                            // from the fuel amount check falls back to 0.
                            if (refueling.getLiters() == 0) {
                                costPerLiter = value;
                            } else {
                                // With nonzero liters the price comes from the refueling and the
                                // fetched value goes unused. For example, if checkFuelAmount
                                // returns 40 and the cost is 60, the result is 1.5.
                                costPerLiter = (float) (refueling.getCost() / LiveFormatter.checkFuelAmount(refueling.getLiters()));
                            }
                        } catch (Exception e) {
                            costPerLiter = 0.0f;
                        }

                        // The model stores the value after checkReverseCostPerAmount, while the
                        // text shows costPerLiter as computed above.
                        refueling.setCostsPerLiter((float) LiveFormatter.checkReverseCostPerAmount(costPerLiter));
                        mTextCostPerLiter.setText(StringTools.buildWithUnit(costPerLiter, Unit.COST_PER_AMOUNT));
                    }
                });
    }
}
