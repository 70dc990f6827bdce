/*
 * Shows where the car is on a map and offers a breakdown hotline. onCreate forwards the MapView
 * lifecycle, asks the location manager for a single network fix and then prepares the map. When
 * the fix arrives, onLocationChanged draws a car marker at it and shows its address text. The GPS
 * button runs the map setup again, and the call button opens a confirm dialog that leads to the
 * dialer.
 */
package de.velleren.connected.breakdownassist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;

import de.velleren.common.library.MapDataProvider;
import de.velleren.common.library.SettingsStateProvider;
import de.velleren.common.library.tools.GpsTools;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

import javax.inject.Inject;

public class BreakdownAssistActivity extends BaseActivity implements AMapLocationListener {
    /**
     * Fetched from mapView once and reused by every later initMap call.
     */
    private AMap aMap;
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Position of the last successful fix, used to place the car marker.
     */
    private LatLng latLng;
    private String adsStr;

    @InjectView(R.id.breakdown_assist_car_location)
    TextView carLocationView;
    @InjectView(R.id.breakdown_assist_car_location_title)
    TextView carLocationTitleView;
    @InjectView(R.id.breakdown_assist_gps_track)
    ImageView gpsTrackView;
    @InjectView(R.id.breakdown_assist_map)
    MapView mapView;
    @Inject
    MapDataProvider mapDataProvider;
    @Inject
    SettingsStateProvider settingsStateProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_breakdown_assist);

        // The MapView lifecycle has to be forwarded before initMap asks it for the map; only
        // onCreate and onDestroy are forwarded.
        mapView.onCreate(savedInstanceState);

        //获取定位管理对象
        mLocationManagerProxy = LocationManagerProxy.getInstance(BreakdownAssistActivity.this);

        //间隔时间为-1，则只定位一次
        mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 1, BreakdownAssistActivity.this);
        // GPS is turned off for this manager, leaving the network provider named in the request
        // above.
        mLocationManagerProxy.setGpsEnable(false);

        initMap();
    }

    /**
     * Only configures the map and notifies the user; the marker itself is placed later by
     * onLocationChanged. Zoom buttons are hidden, a broadcast with the app's location action is
     * sent, and a long toast is shown.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        final UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);

        sendBroadcast(new Intent("de.velleren.connected.location"));

        showToastLong(R.string.toast_location_show);
    }


    @Override
    protected void onDestroy() {
        // Updates are removed before destory, so this activity gets no further location callbacks
        // once the proxy is torn down.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destory();
        }
        // Pairs with the mapView.onCreate call in onCreate.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_breakdown_assist;
    }

    @OnClick(R.id.breakdown_assist_gps_track)
    void locationAgien() {
        initMap();
    }

    @OnClick(R.id.breakdown_assist_car_call_button)
    void callButtonClick() {
        CustomDialogFragment customDialogFragment;
        // The positive button opens the dialer with the hotline number from resources; the
        // negative button does nothing further.
        customDialogFragment = CustomDialogFragment.getInstance(this, R.string.breakdown_assist_dialog_title, R.string.breakdown_assist_dialog_message, R.string.breakdown_assist_dialog_call, R.string.dialog_cancel, new CustomDialogFragment.OnClickListener() {
            @Override
            public void positiveButtonClick() {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + getString(R.string.breakdown_assist_phone_number)));
                // ACTION_DIAL only opens the dialer with the number filled in and does not place a
                // call. The resolve check skips startActivity when no app can handle the intent,
                // which would otherwise throw ActivityNotFoundException.
                if (callIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(callIntent);
                }
            }

            @Override
            public void negativeButtonClick() {

            }
        });
        customDialogFragment.show(getSupportFragmentManager(), "CallTag");
    }

    @OnClick(R.id.breakdown_assist_gps_track)
    void currentLocationClick() {
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 marks a successful fix; a null location or any other code shows the
        // failure toast instead.
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            Bundle locBundle = amapLocation.getExtras();
            // The address text comes from the "desc" extra and is shown in carLocationView below.
            adsStr = locBundle.getString("desc");

            double lat = amapLocation.getLatitude();
            double lng = amapLocation.getLongitude();

            showToastLong(R.string.services_success);

            latLng = new LatLng(lat, lng);

            // The car icon is decoded on each successful fix and passed with the position to
            // GpsTools, which draws it on the map.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car_location_icon);
            GpsTools.showCarPositionOnMap(mapView.getMap(), mapView, bitmap, latLng);
            carLocationView.setText(adsStr);
        } else {
            showToastLong(R.string.services_fail);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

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

    /**
     * Shared helper for the status toasts in initMap and onLocationChanged.
     */
    public void showToastLong(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }
}
