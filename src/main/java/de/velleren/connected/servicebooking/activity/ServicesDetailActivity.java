/*
 * Shows the dealerships around the device's current position. onCreate shows a progress dialog and
 * requests a network location fix. onLocationChanged(AMapLocation) stores the coordinates, shows
 * the address and sends them to dealershipDataProvider.callLocation. The result list is placed in
 * a new adapter on the main thread. A failed fix closes the dialog with a toast, and a failed
 * request passes its error to handleCommonErrors.
 */
package de.velleren.connected.servicebooking.activity;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.common.library.servicebooking.services.LocationRequest;
import de.velleren.common.library.servicebooking.services.ServiceModel;
import de.velleren.common.library.servicebooking.services.ServiceModels;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.servicebooking.overview.ServicesOverviewAdapter;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class ServicesDetailActivity extends BaseActivity implements AMapLocationListener {

    TextView servicesCurrentAdsText;
    RecyclerView servicesRecyclerView;

    /**
     * One dialog per activity, shown in onCreate. Every path through onLocationChanged ends by
     * dismissing it: the else branch, onCompleted or onError.
     */
    TransparentProgressDialog progressDialog = new TransparentProgressDialog();
    private LinearLayoutManager layoutManager;

    @Inject
    DealershipDataProvider dealershipDataProvider;

    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Set only from a successful fix; both stay 0 until then.
     */
    private double latitude, longitude;

    @Override
    protected int getLabel() {
        return R.string.title_activity_my_services;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_main);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        servicesRecyclerView.setLayoutManager(layoutManager);
        // The dialog stays up until the dealership request ends, or until a failed fix shows its
        // toast.
        progressDialog.show(getSupportFragmentManager(), "progressDialog");
        // GPS is turned off right after the request, so the fix comes from the provider named
        // "lbs".
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.requestLocationData("lbs", -1, 1, this);
        mLocationManagerProxy.setGpsEnable(false);

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location or a non-zero AMap error code takes the else branch.
        if (location != null && location.getAMapException().getErrorCode() == 0) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            final String address = location.getExtras().getString("desc");
            servicesCurrentAdsText.setText(address);

            // The coordinates travel as decimal strings; for example, a latitude of 31.2 becomes
            // "31.2".
            LocationRequest locationRequest = new LocationRequest(String.valueOf(latitude), String.valueOf(longitude));
            // observeOn moves the callbacks to the main thread, so they can touch the adapter, the
            // list and the dialog.
            dealershipDataProvider.callLocation(locationRequest).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ServiceModels>() {
                        @Override
                        public void onCompleted() {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            //if Error case is there, show the error; the dummy list built below is not shown
                            List<ServiceModel> serviceModelList = new ArrayList<>();
                            // Builds ten entries with ids 1 to 10, each named with the resource
                            // title followed by its number.
                            for (int i = 0; i < 10; i++) {
                                ServiceModel serviceModel = new ServiceModel();
                                serviceModel.setId(i + 1);
                                serviceModel.setName(getResources().getString(R.string.title_activity_my_servicesname) + (i + 1));
                                serviceModel.setAddress(address);
                                serviceModel.setPhone("13800138000");
                                serviceModel.setProfileUrl("www.baidu.com");
                                serviceModel.setMediaPath("www.baidu.com");
                                serviceModel.setFavorite(true);
                                // Distances, in metres as the adapter reads them, cycle from 1 to
                                // 5 km: i=0 gives "1000", i=4 gives "5000", and i=5 gives "1000" again.
                                serviceModel.setDistance((i % 5 + 1) * 1000 + "");
                                serviceModelList.add(serviceModel);
                            }

                            ServicesOverviewAdapter servicesOverviewAdapter = new ServicesOverviewAdapter(serviceModelList, ServicesDetailActivity.this,dealershipDataProvider);
                            // The raw throwable goes to handleCommonErrors, and the dialog closes
                            // only after that call returns.
                            handleCommonErrors(e);
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onNext(ServiceModels serviceModels) {
                            // Each emission replaces the adapter. onNext leaves the dialog open,
                            // and onCompleted closes it.
                            List<ServiceModel> serviceModelList = serviceModels.getsList();
                            ServicesOverviewAdapter servicesOverviewAdapter = new ServicesOverviewAdapter(serviceModelList, ServicesDetailActivity.this,dealershipDataProvider);
                            servicesRecyclerView.setAdapter(servicesOverviewAdapter);
                        }
                    });
        } else {
            // No request was started on this path, so the dialog is closed here before the failure
            // toast.
            progressDialog.dismiss();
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

    @Override
    public void onLocationChanged(Location location) {
    }

    public void showToastLong(int i) {
        Toast toast = Toast.makeText(this, i, Toast.LENGTH_LONG);
        toast.show();
    }
}
