/*
 * Shows one service location on an AMap 2D map and opens navigation to it. onCreate starts a
 * location request whose fixes store the start coordinates. It then builds a handler that, on
 * message 1, shows a progress dialog and sends a location broadcast. init reads the service and
 * destination from the intent and draws an image overlay plus a marker carrying the name and
 * address. Tapping the marker opens the AMap app's navigation URI when that package is installed,
 * and otherwise the AMap web page with from and to points. Tapping the info window posts message 1
 * to the handler.
 */
package de.velleren.connected.servicebooking.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import de.velleren.common.library.MapDataProvider;
import de.velleren.common.library.map.CDMap;
import de.velleren.common.library.map.IMap;
import de.velleren.common.library.servicebooking.services.ServiceModel;
import de.velleren.common.library.tools.GpsTools;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import javax.inject.Inject;

public class DealershipMapActivity extends BaseActivity  implements AMapLocationListener, AMap.OnInfoWindowClickListener,AMap.OnMarkerClickListener, IMap {
    /**
     * Read from the intent in init; onMarkerClick reads its address, so the intent must carry it.
     */
    private ServiceModel serviceModel;
    /**
     * Set once in init and used by both navigation URLs.
     */
    private LatLng destination_latLng;
    /**
     * The start latitude and longitude stay 0.0 until a fix with error code 0 arrives, and the web
     * URL uses whatever they hold at tap time.
     */
    private double start_latitude;
    private double start_longitude;
    /**
     * Refreshed from the service on every marker tap before it is encoded into the app URI.
     */
    private String adsStr;
    @Inject MapDataProvider mapDataProvider;
    TransparentProgressDialog progressDialog=new TransparentProgressDialog();
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Built in onCreate before init runs, so showBookingService receives a non-null handler.
     */
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_local_poi_map);
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // Requests updates from the "lbs" provider; fixes come back through
        // onLocationChanged(AMapLocation).
        mLocationManagerProxy.requestLocationData(
                "lbs", -1, 1, this);
        // GPS is turned off for this request.
        mLocationManagerProxy.setGpsEnable(false);
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 is the only one handled, and both info-window listeners send it.
                if(msg.what==1){
                    progressDialog.show(getSupportFragmentManager(), "progressDialog");
                    sendBroadcast(new Intent("de.velleren.connected.location"));
                }
            }
        };
        // Must follow the handler assignment, because init passes the handler on to showPop.
        init();
    }

    /**
     * Stops updates and releases the proxy before the base class tears down.
     */
    protected void onDestroy() {
        mLocationManagerProxy.removeUpdates(this);
        mLocationManagerProxy.destory();
        super.onDestroy();
    }

    private void init() {
        serviceModel=(ServiceModel) getIntent().getSerializableExtra("ServiceModel");
        CDMap cdMap = CDMap.readCDMap(getSupportFragmentManager(), R.id.map, this);
        Bitmap jumpPopBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.m_arrow_shadow);
        // If the intent lacks a coordinate, the fixed default is used for that coordinate alone.
        double latitude = getIntent().getDoubleExtra("latitude", 31.250202410);
        double longitude = getIntent().getDoubleExtra("longitude", 121.41261707);
        destination_latLng=new LatLng(latitude, longitude);
        // The three trailing ids are the pop-up layout, the title view and the text view, in the
        // order showPop indexes them.
        showBookingService(cdMap, serviceModel, jumpPopBitmap, destination_latLng, handler, R.layout.m_show_pop, R.id.pop_title, R.id.pop_text);
        // These are registered after showBookingService, so this activity's info-window listener
        // replaces the one showPop set. Both post message 1.
        cdMap.getMapView().getMap().setOnMarkerClickListener(this);
        cdMap.getMapView().getMap().setOnInfoWindowClickListener(this);
    }

    /**
     * Centers the map on the service location, draws the bitmap there and shows its pop-up.
     *  jsonHeaderObject_obj service whose name and address are shown
     *  jumpPopBitmap image drawn at the service location
     */
    public void showBookingService(final CDMap cdMap, ServiceModel jsonHeaderObject_obj, Bitmap jumpPopBitmap, LatLng endPoint, Handler mHandler, int... titleTxtIds) {
        // A tap anywhere on the map passes the map view to the IMap view's fullMap.
        cdMap.getMapView().getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                cdMap.getIMapView().fullMap(cdMap.getMapView());
            }
        });
        // The bounds contain only the end point, so the camera is framed on that single location.
        GpsTools.moveCamera(cdMap.getMapView().getMap(), cdMap.getMapView(), LatLngBounds.builder().include(endPoint));
        // The 1f argument is the overlay width in metres at the end point.
        GroundOverlayOptions groundOverlayOptions_h = new GroundOverlayOptions().position(endPoint, 1f).image(BitmapDescriptorFactory.fromBitmap(jumpPopBitmap));
        cdMap.getMapView().getMap().addGroundOverlay(groundOverlayOptions_h);
        showPop(cdMap, jsonHeaderObject_obj, endPoint, mHandler, jumpPopBitmap.getHeight(), titleTxtIds);

    }

    /**
     * @param jsonHeaderObject_obj
     *            service whose name is the title and address the text;
     * @param point
     *            marker position;
     * @param titleTxtIds
     *            [pop-up layout, title view id, text view id]
     */
    public void showPop(CDMap cdMap, final ServiceModel jsonHeaderObject_obj, LatLng point, final Handler mHandler, int popBitmapH, int... titleTxtIds) {
        // titleTxtIds must hold at least three ids, or this indexing throws
        // ArrayIndexOutOfBoundsException.
        View view = View.inflate(cdMap.getActivity(), titleTxtIds[0], null);
        TextView title = (TextView) view.findViewById(titleTxtIds[1]);
        TextView contentTxt = (TextView) view.findViewById(titleTxtIds[2]);
        title.setText(jsonHeaderObject_obj.getName());
        contentTxt.setText(jsonHeaderObject_obj.getAddress());
        AMap.OnInfoWindowClickListener infoWindow = new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                mHandler.sendEmptyMessage(1);
            }
        };
        cdMap.getMapView().getMap().setOnInfoWindowClickListener(infoWindow);
        // The inflated pop-up is rendered into the marker's icon bitmap, so its texts are fixed at
        // this moment. showInfoWindow opens the marker's info window straight away.
        cdMap.getMapView().getMap().addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromView(view)).position(point)).showInfoWindow();

    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_my_services_item;
    }

    @Override
    public MapDataProvider getMapDataProvider() {
        return null;
    }

    @Override
    public void fullMap(View view) {

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (aLocation != null && aLocation.getAMapException().getErrorCode() == 0) {
            start_latitude= aLocation.getLatitude();
            start_longitude= aLocation.getLongitude();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        handler.sendEmptyMessage(1);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        adsStr = serviceModel.getAddress();
        // Navigate with the AMap app when installed, otherwise with the AMap web page
        try {
            boolean isPackExists =  GpsTools.isInstallByread("com.autonavi.minimap");
            if (!isPackExists) {

                // With no fix yet and the default destination, this gives
                // from=0.0,0.0(from)&to=31.25020241,121.41261707(to)&type=0&opt=0.
                String url = "http://m.amap.com/"
                        + "?from=" + start_latitude + "," +  start_longitude + "(from)"
                        + "&to=" + destination_latLng.latitude + "," + destination_latLng.longitude + "(to)"
                        + "&type=" + 0 +  "&opt=" + 0;
                Intent intent = new Intent(
                        "android.intent.action.VIEW",
                        android.net.Uri.parse(url));
                startActivity(intent);

            } else {
                // Only the address is URI-encoded; the coordinates are appended as plain double
                // strings, and no start point is sent.
                String url = "androidamap://navi?sourceApplication="+ "de.velleren.connected" + "&poiname=" + Uri.encode(adsStr) + "&lat="+ destination_latLng.latitude + "&lon="+ destination_latLng.longitude + "&dev=1&style=2";


                Intent intent = new Intent("android.intent.action.VIEW",
                        android.net.Uri.parse(url));
                // Restricting the package makes the intent resolve only in that app.
                intent.setPackage("com.autonavi.minimap");
                startActivity(intent);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
