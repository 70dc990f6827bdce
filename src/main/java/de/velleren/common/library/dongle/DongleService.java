/*
 * Bound Android service that gives clients its own instance through DongleBinder. It passes
 * configuration, stop and restart calls to the DongleMgr singleton and starts or stops the request
 * manager of the BaseDrivingState it was given. setBaseDrivingState must come before
 * initConfiguration, askForDataConstantly and stop, because all three read that state.
 */
package de.velleren.common.library.dongle;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class DongleService extends Service {
    private DongleBinder dongleBinder = new DongleBinder();

    private BaseDrivingState baseDrivingState;

    @Override
    public IBinder onBind(Intent intent) {
        return dongleBinder;
    }

    public void setBaseDrivingState(BaseDrivingState baseDrivingState) {
        this.baseDrivingState = baseDrivingState;
    }

    /**
     * Hands the driving state to DongleMgr before initDiaX, so the first update already reaches
     * it.
     */
    public void initConfiguration() {
        DongleMgr dongleMgr = DongleMgr.getInstance();
        dongleMgr.setBaseDrivingState(baseDrivingState);
        dongleMgr.initDiaX(getBaseContext(), null, false);
    }

    public void askForDataConstantly() {
        baseDrivingState.getRequestManager().startLoop();
    }

    /**
     * Stops only the request loop; DiaX itself is stopped separately through stopDiaX.
     */
    public void stop() {
        baseDrivingState.getRequestManager().stop();
    }

    public void stopDiaX() {
        DongleMgr dongleMgr = DongleMgr.getInstance();
        dongleMgr.stopDiaX();

    }

    public void restart() {
        DongleMgr dongleMgr = DongleMgr.getInstance();
        dongleMgr.restartDiax();
    }

    public void restart(String manualVin) {
        DongleMgr dongleMgr = DongleMgr.getInstance();
        dongleMgr.restartDiax(manualVin);
    }

    class DongleBinder extends Binder {
        public DongleService getService() {
            // Return this instance of DongleService so clients can call public methods
            return DongleService.this;
        }
    }
}
