/*
 * Reads the dongle's pairing and content ids from the preferences FirmwareManager supplies for the
 * context and uses them to ask the manager for available or encrypted firmware. Instead of
 * failing, both firmware methods emit a single null Firmware when their inputs are incomplete, so
 * subscribers must handle null. The ids sit under the fixed keys "contentId", "pairingId" and
 * "versionId".
 */
package de.velleren.common.library;

import android.content.Context;

import de.velleren.common.library.managers.DiaXVersionRemoteDiagnosis;
import de.velleren.common.library.managers.FirmwareManager;
import de.velleren.common.library.model.dongle.Firmware;
import de.velleren.common.library.model.prefs.StringPreference;

import rx.Observable;

import timber.log.Timber;

public class FirmwareProvider {

    private final Context context;
    private FirmwareManager firmwareManager;

    public FirmwareProvider(VellerenLibrary library) {
        firmwareManager = new FirmwareManager(
                library.getWebService(),
                library.getDatabase(),
                library.getGson()
        );
        this.context = library.getContext();
    }

    public Observable<Firmware> getAvailableFirmware(String versionString) {
        Observable<Firmware> returnObservable;
        String [] versionParsed = DiaXVersionRemoteDiagnosis.parseVersion(versionString);
        // Only a result of exactly two parts is used, read as major then minor; a null result or
        // any other length, such as three parts, takes the null-Firmware branch.
        if(versionParsed!=null&&versionParsed.length==2){
            // May be null when no pairing id has been stored; it is passed on unchecked.
            String pairingId = retrievePairingId();
            String majorVersion = versionParsed[0];
            String minorVersion = versionParsed[1];

            returnObservable = firmwareManager.getAvailableFirmware(pairingId, majorVersion, minorVersion);
        } else{
            Timber.e("Error parsing the version of the dongle.");
            returnObservable = Observable.just((Firmware)null);
        }
        return returnObservable;
    }


    public Observable<Firmware> getEncryptedFirmware(){
        Observable<Firmware> returnObservable;
        String contentId = retrieveContentId();
        String pairingId = retrievePairingId();

        // Both ids must be present in preferences; if either was never stored, the request is
        // skipped.
        if(contentId != null && pairingId!=null){
            returnObservable = firmwareManager
                    .getEncryptedFirmware(contentId, pairingId);
        } else{
            Timber.e("Error with missing pairing and firmware data: "+ toString());
            returnObservable = Observable.just((Firmware)null);
        }
        return returnObservable;
    }

    public void persistContentId(String contentId) {
        new StringPreference(FirmwareManager.getPreferences(context), "contentId").set(contentId);
    }

    public String retrieveContentId() {
        StringPreference value = new StringPreference(FirmwareManager.getPreferences(context), "contentId");
        // Returns null rather than a preference default when the key has never been set.
        return !value.isSet() ? null : value.get();
    }

    public String retrievePairingId() {
        // This class only reads the pairing id; nothing here writes it.
        StringPreference value = new StringPreference(FirmwareManager.getPreferences(context), "pairingId");
        return !value.isSet() ? null : value.get();
    }

    public void persistVersionId(String versionId) {
        new StringPreference(FirmwareManager.getPreferences(context), "versionId").set(versionId);
    }

    public String retrieveVersionId() {
        StringPreference versionId = new StringPreference(FirmwareManager.getPreferences(context), "versionId", "--");
        // Falls back to "--" when no version id has been stored, matching the default handed to
        // the preference.
        return !versionId.isSet() ? "--" : versionId.get();
    }
}
