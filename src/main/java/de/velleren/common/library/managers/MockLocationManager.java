package de.velleren.common.library.managers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * This is Hack class, which is used for testing purpose to simulate the movement. It allow to
 * simulate the GPS Trip
 */

public class MockLocationManager {
    private String mProviderName;
    private Context mContext;
    private Subscription mTrackSubscription = null;

    public MockLocationManager(String providerName, Context context) {
        mProviderName = providerName;
        mContext = context;

        // Android refuses the test provider calls with a SecurityException unless the app is
        // allowed to mock locations; the catches below log that, here and in pushLocation and
        // shutdown.
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        try {
            // Declares no network, satellite or cell requirement and no cost. Altitude is not
            // supported; speed and bearing are. Power requirement is 0 and accuracy is 5.
            locationManager.addTestProvider(mProviderName, false, false, false, false, false,
                    true, true, 0, 5);
            locationManager.setTestProviderEnabled(mProviderName, true);
        } catch (Exception e) {
            // Failure is only logged, so the object is still built without a registered
            // provider.
            Timber.e("problem with mock gps provider");
        }
    }

    /**
     * Starts pushing a randomly shifted mock position every second
     */
    public void startInterval(){
        mTrackSubscription = Observable.interval(1, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            private Random mRandom = new Random();

            @Override
            public void call(Long aLong) {
                // nextDouble() is in [0, 1), so each fix is up to 0.01 degrees north and east of
                // the base point. For example, 0.5 gives 50.300519, 18.711416.
                pushLocation(50.295519 + (mRandom.nextDouble() / 100),
                        18.706416 + (mRandom.nextDouble() / 100));
            }
        });
    }

    /**
     * Mock the Location Service with GPS position. This method will fake the hardware and
     * pass it to android system as "FAKE" GPS.
     *
     * @param lat new latitude
     * @param lon new longitude
     */
    final void pushLocation(double lat, double lon) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        try {
            Location mockLocation = new Location(mProviderName);
            mockLocation.setLatitude(lat);
            mockLocation.setLongitude(lon);
            mockLocation.setAltitude(0.0);
            mockLocation.setTime(System.currentTimeMillis());
            // Accuracy is reported as 200 metres.
            mockLocation.setAccuracy(200);

            // setElapsedRealtimeNanos exists only from API 17, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mockLocation.setElapsedRealtimeNanos(0);
            }

            mockLocation.setBearing(0);

            // makeComplete fills in the remaining fields that setTestProviderLocation
            // requires. If the method cannot be found, getMethod throws and the catch below
            // drops this fix.
            Method locationJellyBeanFixMethod = Location.class.getMethod("makeComplete");

            if (locationJellyBeanFixMethod != null) {
                locationJellyBeanFixMethod.invoke(mockLocation);
            }

            locationManager.setTestProviderLocation(mProviderName, mockLocation);
        } catch (Exception e) {
            Timber.e("problem with send mocked location");
        }
    }

    /**
     * Stop the Simulation and unregister the MOCK request
     */
    public void shutdown() {
        // The timer is cancelled first so that no tick pushes to a provider that has already been
        // removed.
        if(mTrackSubscription!=null && !mTrackSubscription.isUnsubscribed()){
            mTrackSubscription.unsubscribe();
        }
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        try {
            locationManager.removeTestProvider(mProviderName);
        } catch (Exception e) {
            Timber.e("problem with unmock gps provider");
        }
    }
}
