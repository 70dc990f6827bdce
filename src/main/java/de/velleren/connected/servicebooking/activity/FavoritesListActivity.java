/*
 * Lists the user's favorite dealerships. onCreate shows a progress dialog, requests location data
 * and loads favorites with 0,0 coordinates. When a location arrives, onLocationChanged loads them
 * again with the real coordinates. Both loads turn each ServiceInfoModel into a ServiceModel
 * through changeModel and show the result in a ServicesFavoritesAdapter, so the last non-empty
 * reply to arrive stays on screen. sList and the adapter are shared by both loads and by
 * onActivityResult, which removes a dealership the profile screen reports as no longer favorited.
 */
package de.velleren.connected.servicebooking.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.InjectView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.common.library.servicebooking.services.ServiceInfoModel;
import de.velleren.common.library.servicebooking.services.ServiceModel;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.servicebooking.overview.ServicesFavoritesAdapter;
import de.velleren.connected.utils.DividerItemDecoration;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FavoritesListActivity extends BaseActivity implements AMapLocationListener {


    @Inject
    DealershipDataProvider dealershipDataProvider;

    @InjectView(R.id.recycler_view_faivorites)
    RecyclerView servicesRecyclerView;
    List<ServiceModel> sList;
    ServicesFavoritesAdapter servicesOverviewAdapter;
    /**
     * Created with the activity and dismissed from onNext, onCompleted or onError of either load,
     * so it closes as soon as the first load ends.
     */
    TransparentProgressDialog progressDialog = new TransparentProgressDialog();
    private LinearLayoutManager layoutManager;
    private LocationManagerProxy mLocationManagerProxy;
    @Override
    protected int getLabel() {
        return  (R.string.title_activity_factorites);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_favorites);
        servicesRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        layoutManager = new LinearLayoutManager(this, android.support.v7.widget.LinearLayoutManager.VERTICAL, false);
        servicesRecyclerView.setLayoutManager(layoutManager);
        servicesRecyclerView.setHasFixedSize(true);
        progressDialog.show(getSupportFragmentManager(),"progressDialog");

        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // Registers this activity for location data from the "lbs" provider and then turns GPS off
        // for the proxy; results come back through onLocationChanged(AMapLocation), and onDestroy
        // unregisters them.
        mLocationManagerProxy.requestLocationData("lbs", -1, 1, this);
        mLocationManagerProxy.setGpsEnable(false);
        sendBroadcast(new Intent("de.velleren.connected.location"));
        // Work runs on a new thread and results come back on the main thread, so onNext can set
        // the RecyclerView's adapter directly. A null or empty list leaves sList and any adapter
        // as they were.
        dealershipDataProvider.getFavorites(0,0).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<ServiceInfoModel>>() {
            @Override
            public void onCompleted() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
            }

            @Override
            public void onNext(List<ServiceInfoModel> serviceInfoModel) {
                if(serviceInfoModel!=null&&serviceInfoModel.size()>0){
                    sList=new ArrayList<ServiceModel>();
                    changeModel(serviceInfoModel,sList);
                    servicesOverviewAdapter = new ServicesFavoritesAdapter(sList, FavoritesListActivity.this,dealershipDataProvider);
                    servicesRecyclerView.setAdapter(servicesOverviewAdapter);
                }
                progressDialog.dismiss();
            }
        });    }

    /**
     * Appends one ServiceModel per ServiceInfoModel without clearing the target list. The phone is
     * the area code and hotline joined as text, so "021" and "5555" give "0215555". Favorite is
     * true for each entry, and distance is stored as the text form of getDistance(), which
     * DealershipProfileActivity later parses with Double.parseDouble. Profile URL and media path
     * get the same fixed string for every entry.
     */
    final void changeModel(List<ServiceInfoModel> serviceInfoModelList,List<ServiceModel> serviceModelList){
        for (ServiceInfoModel s:serviceInfoModelList){
            ServiceModel  serviceModel=new ServiceModel();
            serviceModel.setId(s.getId());
            serviceModel.setName(s.getName());
            serviceModel.setAddress(s.getAddress());
            serviceModel.setPhone(s.getAreaCode()+s.getHotline());
            serviceModel.setProfileUrl("www.baidu.com");
            serviceModel.setMediaPath("www.baidu.com");
            serviceModel.setFavorite(true);
            serviceModel.setDistance(s.getDistance()+"");
            serviceModelList.add(serviceModel);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 34 with RESULT_OK carries the id of a dealership unfavorited on the profile
        // screen; a missing id reads as 0. The first matching entry is removed and the loop stops
        // at once, because continuing a for-each after remove can throw
        // ConcurrentModificationException. The adapter is set in the same onNext that sets sList.
        if(requestCode==34&&resultCode==RESULT_OK){
            int id=data.getIntExtra("id",0);
            if(sList!=null){
                for(ServiceModel s:sList){
                    if(s.getId()==id){
                        sList.remove(s);
                        servicesOverviewAdapter.setsList(sList);
                        servicesOverviewAdapter.notifyDataSetChanged();
                        break;
                    }
                }

            }

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates and releases the proxy so no more location callbacks reach this
        // activity.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destory();
        }
    }
    private  double latitude;
    private  double longitude;
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a location with error code 0 triggers a reload; a null location or any other code
        // shows the failure toast instead.
        if (aMapLocation != null && aMapLocation
                .getAMapException().getErrorCode() == 0) {
            latitude= aMapLocation.getLatitude();
            longitude= aMapLocation.getLongitude();

            // Same load as in onCreate but with the reported position, with longitude first as in
            // that call.
            dealershipDataProvider.getFavorites(longitude,latitude).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<ServiceInfoModel>>() {
                @Override
                public void onCompleted() {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    progressDialog.dismiss();
                }

                @Override
                public void onNext(List<ServiceInfoModel> serviceInfoModel) {
                    if(serviceInfoModel!=null&&serviceInfoModel.size()>0){
                        sList=new ArrayList<ServiceModel>();
                        changeModel(serviceInfoModel,sList);
                        // Reuses the adapter created by the first load, if any, and swaps in the new list.
                        if (servicesOverviewAdapter == null) {
                            servicesOverviewAdapter = new ServicesFavoritesAdapter(sList, FavoritesListActivity.this,dealershipDataProvider);
                            servicesRecyclerView.setAdapter(servicesOverviewAdapter);
                        } else {
                            servicesOverviewAdapter.setsList(sList);
                            servicesOverviewAdapter.notifyDataSetChanged();
                        }
                    }
                    progressDialog.dismiss();
                }
            });

        }else {
            showToastLong(R.string.services_fail);
        }
    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    public void showToastLong(int id) {
        Toast.makeText(FavoritesListActivity.this, id, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationChanged(Location location) {

    }
}
