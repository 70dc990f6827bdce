/*
 * Coordinates reading the DiaX software version from the dongle. A process-wide instance holds a
 * subject fed through notifyDiaXVersion and a flag telling whether remote diagnosis is active.
 * getFirmwareVersion reacts to each vehicle connection event: when connected it sets the flag,
 * listens for the first non-empty version and sends a request to the controller, and otherwise it
 * emits null. parseVersion splits a version string into its first part and a normalized
 * three-number version.
 */
package de.velleren.common.library.managers;

import android.text.TextUtils;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.controller.api.UrlDecodeException;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

import timber.log.Timber;

public class DiaXVersionRemoteDiagnosis {

    private static DiaXVersionRemoteDiagnosis instance = null;
    /**
     * Serialized so notifyDiaXVersion may be called from several threads. As a publish subject it
     * replays nothing, so subscribers see only versions sent after they subscribe.
     */
    Subject<String, String> diaXProcess = new SerializedSubject<>(PublishSubject.<String>create());
    boolean isInRemoteDiagnosis = false;

    private DiaXVersionRemoteDiagnosis(){

    }

    public static DiaXVersionRemoteDiagnosis getInstance(){
        if(instance == null){
            instance = new DiaXVersionRemoteDiagnosis();
        }
        return instance;
    }

    public void notifyDiaXVersion(String diaXVersion){

        diaXProcess.onNext(diaXVersion);

    }

    public boolean isInRemoteDiagnosis(){

        return isInRemoteDiagnosis;
    }

    public void setInRemoteDiagnosis(boolean bool){

        isInRemoteDiagnosis = bool;
    }

    public Observable<String> observDiaxVersion(){
        return diaXProcess;
    }

    /**
     * Sends the request on subscription and emits no value. It completes once the request returns,
     * or logs and errors on either request exception.
     */
    public Observable<String> getDiaXSoftwareInformation()
    {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    DongleMgr.getInstance().getDiaxController().request("/vci");
                    subscriber.onCompleted();
                } catch (RequestException e) {
                    Timber.i(e, "getDiaXSoftwareInformation");
                    subscriber.onError(e);
                } catch (UrlDecodeException e) {
                    Timber.i(e, "getDiaXSoftwareInformation");
                    subscriber.onError(e);
                }

            }
        });
    }

    /**
     * Completes after the first version that is neither null nor empty, skipping blank
     * notifications.
     */
    final Observable<String> registerDiaxVersion(){

        return observDiaxVersion()
                .filter(new Func1<String, Boolean>() {
                       @Override
                       public Boolean call(String s) {

                           return s != null && !s.equals("");
                       }
                   }
                )
                .first();


    }

    public Observable<String> getFirmwareVersion(){

        return DongleLiveDataProvider.getInstance().checkVehicleConnectionStatus().flatMap(new Func1<VehicleConnectionEvent, Observable<String>>() {
            @Override
            public Observable<String> call(VehicleConnectionEvent vehicleConnectionEvent) {

                Observable presult;

                if(vehicleConnectionEvent.isConnected()){

                    DiaXVersionRemoteDiagnosis.getInstance().setInRemoteDiagnosis(true);

                    // merge subscribes to the version listener before the request stream, so a
                    // version notified in reply is not missed. delay postpones the request
                    // stream's completion by one second, not the request itself.
                    presult = Observable.merge( DiaXVersionRemoteDiagnosis.this.registerDiaxVersion()
                                    , DiaXVersionRemoteDiagnosis.this.getDiaXSoftwareInformation().delay(1L, TimeUnit.SECONDS)
                    );

                }else{

                    // A disconnected event yields a single null that callers must handle, and the
                    // remote diagnosis flag is left unchanged.
                    presult = Observable.just((String)null);
                }

                return (Observable<String>) presult;

            }
        });



    }

    public static String[] parseVersion(String vstr){

        String[] result=null;

        if(!TextUtils.isEmpty(vstr)){

            String[] arry = vstr.split("\\.");

            // first part, then parts 2 to 4 joined as a version number
            if(arry.length == 5 || arry.length == 6){
                // parseInt drops leading zeros, so "X.Y.01.02.003" gives {"X", "1.2.3"}. A
                // non-numeric part throws NumberFormatException, and any count other than five or
                // six parts returns null.
                int major_value = Integer.parseInt(arry[2]);
                int minor_value = Integer.parseInt(arry[3]);
                int zip_value   = Integer.parseInt(arry[4]);

                result = new String[2];

                result[0] = arry[0];
                result[1] = major_value+"."+minor_value+"."+zip_value;
            }


        }


        return result;
    }
}
