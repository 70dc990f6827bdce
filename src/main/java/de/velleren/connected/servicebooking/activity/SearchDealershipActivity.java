/*
 * Lets the user find dealerships near a typed address or near the device's position. onCreate
 * binds the list, starts a network location request through the AMap proxy and loads stored
 * dealerships in the background. The latitude and longitude pair is shared state, set either by a
 * location fix or by geocoding the typed text. search() geocodes only while both values are zero,
 * and removed() resets them when the address goes stale. getDealershipListBaseCoodinate then asks
 * for services relative to that pair and shows them in a new adapter.
 */
package de.velleren.connected.servicebooking.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import de.velleren.common.library.MapDataProvider;
import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.common.library.servicebooking.services.ServiceModel;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.servicebooking.overview.CleanableEditText;
import de.velleren.connected.servicebooking.overview.ServicesOverviewAdapter;
import de.velleren.connected.utils.DividerItemDecoration;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.util.List;

import javax.inject.Inject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchDealershipActivity extends BaseActivity implements AMapLocationListener, CleanableEditText.CleanLoaction {

    CleanableEditText adrsEditText;
    RecyclerView servicesRecyclerView;
    /**
     * One dialog instance is reused for every search, and each result path dismisses it.
     */
    TransparentProgressDialog progressDialog = new TransparentProgressDialog();
    private LinearLayoutManager layoutManager;
    @Inject
    DealershipDataProvider dealershipDataProvider;
    /**
     * Zero for both coordinates means there is no usable position, and search() then geocodes the
     * typed text.
     */
    double latitude;
    double longitude;
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Holds the last address text that matches latitude and longitude, either geocoded or read
     * from a fix. search() compares the field against it to decide whether the stored coordinates
     * are stale.
     */
    private String adsStr;
    @Inject
    MapDataProvider mapDataProvider;

    @Override
    protected int getLabel() {
        return R.string.title_activity_my_services;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seachdealership);
        adrsEditText.setCleanLoaction(this);
        servicesRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        servicesRecyclerView.setLayoutManager(layoutManager);
        servicesRecyclerView.setHasFixedSize(true);

        // The proxy is null on each new instance, so this block runs once per onCreate. The same
        // proxy is reused by captureLocation and released in onDestroy.
        if (mLocationManagerProxy == null) {
            mLocationManagerProxy = LocationManagerProxy.getInstance(this);
            // Requests data from the provider named "lbs", and the next line turns GPS off. The
            // result arrives in onLocationChanged(AMapLocation).
            mLocationManagerProxy.requestLocationData("lbs", -1, 1, this);
            mLocationManagerProxy.setGpsEnable(false);
            showToastLong(R.string.toast_location_show);
        }

        // When checkDataAndInsert finishes, dealerships are loaded from the database. Emitted
        // values are ignored. A failure arrives off the main thread, mostly before search() has
        // shown the dialog, which the static dismiss takes without throwing.
        dealershipDataProvider.checkDataAndInsert()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(new Observer<String[]>() {
                    @Override
                    public void onCompleted() {
                        dealershipDataProvider.getAllDealerShipsFromDB();
                    }
                    @Override
                    public void onError(Throwable e) {
                        TransparentProgressDialog.dismiss(progressDialog);
                    }
                    @Override
                    public void onNext(String[] strings) {
                    }
                });
    }

    /**
     * Registered with the address field in onCreate as its callback, and also called by search()
     * when the text differs from adsStr. Zeroing both coordinates makes the next search() geocode
     * the text again.
     */
    @Override
    public void removed() {
        latitude=0;
        longitude=0;
    }

    @Override
    protected void onDestroy() {
        // Stops callbacks to this activity before the proxy is destroyed. The proxy is non-null
        // here because onCreate always assigns it.
        mLocationManagerProxy.removeUpdates(this);
        mLocationManagerProxy.destory();
        super.onDestroy();
    }

    /**
     * Bound to the locate button. It sends an app broadcast first and then requests a fresh fix,
     * which arrives in onLocationChanged. That fix replaces the stored coordinates, but it starts
     * search() by itself only when no address text was known.
     */
    void captureLocation() {
        sendBroadcast(new Intent("de.velleren.connected.location"));
        mLocationManagerProxy.requestLocationData("lbs", -1, 1, this);
        mLocationManagerProxy.setGpsEnable(false);
        showToastLong(R.string.toast_location_show);
    }

    /**
     * Does nothing while the field is empty. Example: after a fix the user types a new address,
     * the text differs from adsStr, removed() zeroes the pair, and the text is geocoded; if the
     * text still equals the fixed address, the stored pair is used directly. Because adsStr is
     * stored trimmed, text with leading or trailing spaces never equals it and is geocoded every
     * time.
     */
    void search() {
        if (!adrsEditText.getText().toString().isEmpty()) {
            progressDialog.show(getSupportFragmentManager(), "progressDialog");
            if (!adrsEditText.getText().toString().equals(adsStr)) {
                removed();
            }
            if (latitude == 0 && longitude == 0) {
                adsStr = adrsEditText.getText().toString().trim();
                // onNext stores the coordinates and onCompleted then runs the distance query. On
                // failure only the dialog closes, and the previous list stays on screen.
                mapDataProvider.getLoaction(adsStr)
                        .observeOn(AndroidSchedulers.mainThread()) // 主线程中运行
                        .subscribe(new Observer<String[]>() {
                            @Override
                            public void onCompleted() {
                                getDealershipListBaseCoodinate();
                            }
                            @Override
                            public void onError(Throwable e) {
                                progressDialog.dismiss();
                            }
                            @Override
                            public void onNext(String[] str) {
                                // Index 0 is read as latitude and index 1 as longitude.
                                latitude = Double.valueOf(str[0]);
                                longitude = Double.valueOf(str[1]);
                            }
                        });
            } else {
                getDealershipListBaseCoodinate();
            }
        }
    }

    /**
     * Longitude is passed first, then latitude. Each emitted list replaces the adapter, and every
     * terminal path dismisses the dialog.
     */
    protected void getDealershipListBaseCoodinate() {
        dealershipDataProvider.calculatingDistance(longitude, latitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ServiceModel>>() {
                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(List<ServiceModel> serviceModels) {
                        ServicesOverviewAdapter adapter = new ServicesOverviewAdapter(serviceModels, SearchDealershipActivity.this, dealershipDataProvider);
                        servicesRecyclerView.setAdapter(adapter);
                        progressDialog.dismiss();
                    }
                });
    }

    /***************************************************高德地图定位相关方法************************************************************/

    @Override
    public void onLocationChanged(AMapLocation location) {
        // An AMap error code of 0 marks a usable fix. A null location or any other code shows the
        // failure toast and leaves the stored coordinates unchanged.
        if (location != null && location.getAMapException().getErrorCode() == 0) {
            // Records whether any address was known before this fix. Only a first fix, or one
            // after the address was cleared, starts search() itself; later fixes from the locate
            // button just fill the field.
            boolean flag = ((adsStr == null || adsStr.isEmpty()) ? true : false);
            adsStr = location.getExtras().getString("desc");
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // The text is set before search() runs, so search() reads text equal to adsStr and
            // uses the fixed coordinates instead of geocoding.
            adrsEditText.setText(adsStr);
            if (flag)
                search();
            showToastLong(R.string.services_success);
        } else {
            showToastLong(R.string.services_fail);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * The android.location overload is part of the listener interface, but only the AMapLocation
     * overload is acted on.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    public void showToastLong(int i) {
        Toast toast = Toast.makeText(this, i, Toast.LENGTH_LONG);
        toast.show();
    }
}
