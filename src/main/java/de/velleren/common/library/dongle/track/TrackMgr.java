package de.velleren.common.library.dongle.track;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.amap.api.maps2d.model.LatLng;

import de.velleren.common.library.dongle.EngineManager;
import de.velleren.common.library.tools.GpsTools;

import rx.Observable;
import rx.internal.operators.OperatorAsObservable;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * The track manager manages the connection to the location provider of the system.
 * As soon as locations are provided, they are send through the locationStream.
 * The track manager reacts on the users privacy by design settings and automatically starts and stops the connection to GPS
 * adhering to those settings. TrackMgr can be enabled and disabled by the user.
 */
// TODO convert individual hard coded state flags into a state machine
public class TrackMgr implements GpsStatus.Listener, LocationListener {

    // The minimum distance to change Updates in meters
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 1.5F;

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000;

    private Context context;

    private PublishSubject<Location> locationSubject;

    private boolean isGPSProviderEnabled;

    private boolean isUserGpsEnabled;

    private boolean started;

    private HandlerThread trackerThread;

    private Handler trackHandler;

    LocationManager locationManager;

    String provider;

    public TrackMgr(Context applCtx) {
        context = applCtx;
        locationSubject = PublishSubject.create();
    }

    /**
     * Must be called after Constructor.
     */

    public void init() {
        // init() must run before start(), stop() or isSystemGpsOn(), since they all dereference
        // locationManager.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // With enabledOnly false, this can return a disabled provider; the next lines record
        // whether it is enabled.
        provider = locationManager.getBestProvider(criteria, false);
        locationManager.addGpsStatusListener(this);
        isGPSProviderEnabled = locationManager.isProviderEnabled(provider);
        trackerThread = new HandlerThread("TrackMgr");
        trackerThread.start();
        trackHandler = new Handler(trackerThread.getLooper());
        started = false;
    }

    public void start() {
        // This is set even when user GPS is off, so isStarted() reports the call, not whether
        // locations flow.
        started = true;

        Timber.d("Start tracking");
        if (locationSubject.hasCompleted()) {
            locationSubject = PublishSubject.create();
        }
        // Only the user setting gates the request. The refreshed provider flag is recorded but is
        // not checked here.
        if (isUserGpsEnabled) {
            isGPSProviderEnabled = locationManager.isProviderEnabled(provider);
            trackHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Updates arrive at most once per second and only after a move of at least 1.5
                    // m.
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES,
                            TrackMgr.this);

                }
            });

        } else {
            Timber.d(
                    "GPS Disabled based on privacy by design settings or unavailable at all. GpsProviderEnabled: %s UserGpsEnabled: %s ", isGPSProviderEnabled, isUserGpsEnabled);
        }
    }

    public void stop() {
        Timber.d("Stop tracking");
        started = false;
        trackHandler.post(new Runnable() {
            @Override
            public void run() {
                locationManager.removeUpdates(TrackMgr.this);
            }
        });
        // The stream is completed after removal is only queued, so a location may still arrive
        // before the handler runs.
        locationSubject.onCompleted();
    }

    /**
     * Event of GPS status changed.
     * Stops tracking when GPS stops and starts it again on the first fix if GPS is allowed.
     */
    @Override
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_STOPPED:
                // Stopping here completes the location stream, which is why start() may replace
                // the subject.
                stop();
                break;
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                // A first fix restarts tracking only when both the provider and the user setting
                // allow it.
                if (isGPSProviderEnabled && isUserGpsEnabled) {
                    start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The coordinates are replaced in place, so subscribers always receive converted
        // positions, never raw provider values.
        LatLng pos = GpsTools.coordinateConvert(new LatLng(location.getLatitude(), location.getLongitude()));
        location.setLatitude(pos.latitude);
        location.setLongitude(pos.longitude);
        locationSubject.onNext(location);

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Timber.d("onStatusChanged");
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (!isGPSProviderEnabled) {
            // The engine stop is forced only on a real transition. Repeated enable events while
            // already enabled do nothing.
            EngineManager.getInstance().forceToEngineStop();
        }
        isGPSProviderEnabled = true;
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (isGPSProviderEnabled) {
            EngineManager.getInstance().forceToEngineStop();
        }

        isGPSProviderEnabled = false;
    }

    public void setGpsEnabled(boolean gpsEnabled) {
        this.isUserGpsEnabled = gpsEnabled;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isSystemGpsOn() {
        // This checks the GPS provider specifically, which may differ from the provider chosen in
        // init().
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns the stream of locations.
     */
    public Observable<Location> getLocationStream() {
        return locationSubject.lift(OperatorAsObservable.<Location>instance());
    }

}
