/*
 * Singleton that binds to DongleService and, once the binding succeeds, sets up tracking and the
 * driving state and starts the DiaX configuration and request loop. initContext must come before
 * start, which binds with the stored Context; initDongleConfiguration also builds the TrackMgr
 * from it. The one BaseDrivingState made in the constructor is shared with the service and
 * supplies the live trip stream and the subscriber hooks. stop undoes start: it stops DiaX and the
 * request loop, unbinds, then stops tracking.
 */
package de.velleren.common.library.dongle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import de.velleren.common.library.dongle.connectionstate.IManageConnectionInsideState;
import de.velleren.common.library.dongle.track.TrackMgr;
import de.velleren.common.library.model.trip.Trip;

import rx.Observable;
import rx.Subscriber;
import rx.internal.operators.OperatorAsObservable;
import rx.internal.operators.OperatorOnBackpressureDrop;

import timber.log.Timber;

public class DrivingMgr implements IConnectionStatusCallback {

    private static DrivingMgr instance;

    private TrackMgr trackMgr;

    DongleService dongleService;

    boolean bound;

    private Context context;

    private BaseDrivingState baseDrivingState;

    /**
     * Configuration starts only once the binder arrives; a disconnect clears bound but leaves
     * dongleService and trackMgr set.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Timber.d("onServiceConnected");
            DongleService.DongleBinder binder = (DongleService.DongleBinder) iBinder;
            dongleService = binder.getService();
            bound = true;
            initDongleConfiguration();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Timber.d("onServiceDisconnected");
            bound = false;
        }
    };

    private DrivingMgr() {
        baseDrivingState = new BaseDrivingState();
    }

    public static DrivingMgr getInstance() {
        if (instance == null) {
            instance = new DrivingMgr();
        }
        return instance;
    }

    public void initContext(Context context) {
        this.context = context;
    }

    public void start() {
        Intent intent = new Intent(context, DongleService.class);
        context.bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Each step checks its own condition, so calling stop before any connection skips the service
     * calls and the unbind.
     */
    public void stop() {
        if (dongleService != null) {
            dongleService.stopDiaX();
            dongleService.stop();
        }
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
        if (trackMgr != null) {
            trackMgr.stop();
        }
    }

    /**
     * Needs a connected service: dongleService stays null until onServiceConnected runs.
     */
    public void restartDiax() {
        dongleService.restart();
    }

    public void restartDiax(String manualVin) {
        dongleService.restart(manualVin);
    }

    /**
     * Order matters: the driving state is initialised and handed to the service before
     * initConfiguration passes it to DongleMgr, and the request loop starts last.
     */
    final void initDongleConfiguration() {
        trackMgr = new TrackMgr(context);
        trackMgr.init();

        baseDrivingState.init(instance);
        dongleService.setBaseDrivingState(baseDrivingState);
        dongleService.initConfiguration();
        dongleService.askForDataConstantly();
    }

    @Override
    public void currentConnectionStatus(String connectedDeviceName,
                                        IManageConnectionInsideState connectionState) {
        Timber.d("local connection status");
    }

    public void setContinueActivitySubscriber(Subscriber continueActivitySubscriber) {
        if (baseDrivingState != null) {
            baseDrivingState.setContinueActivitySubscriber(continueActivitySubscriber);
        }
    }

    public void setShowDTCNotificationSubscriber(Subscriber subscriber) {
        baseDrivingState.setShowDTCNotificationSubscriber(subscriber);
    }

    /**
     * Hides the source stream from callers and drops trips that a slow subscriber has not
     * requested.
     */
    public Observable<Trip> getLiveTripStream() {
        return baseDrivingState.getLiveTripStream()
                .lift(OperatorAsObservable.instance())
                .lift(OperatorOnBackpressureDrop.instance());
    }

    public TrackMgr getTrackMgr() {
        return trackMgr;
    }
}
