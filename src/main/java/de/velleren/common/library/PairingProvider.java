/*
 * Fetches pairing certificates through a PairingManager and stores them in the PairingManager's
 * SharedPreferences, keyed per vehicle by the Base64 text of the VIN bytes. A marker under verCode
 * gates reads: persisting sets it to 2, and retrieval returns a certificate only while the marker
 * is 2, deleting the entry otherwise. The pairing id and all certificates share one preferences
 * file, so deletePairingCertificate wipes them all together with the marker.
 */
package de.velleren.common.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import de.velleren.common.library.managers.PairingManager;
import de.velleren.common.library.model.dongle.CachedPairingCertificateRequest;
import de.velleren.common.library.model.dongle.NewPairingCertificateRequest;
import de.velleren.common.library.model.dongle.PairingCertificate;
import de.velleren.common.library.model.prefs.IntPreference;
import de.velleren.common.library.model.prefs.StringPreference;

import rx.Observable;

/**
 * Provider for all Pairing specific API calls.
 */
public class PairingProvider {

    private final PairingManager pairingManager;
    private final Context context;
    private final SharedPreferences preferences;

    /**
     * Standard constructor to create and initialize the {@link PairingProvider}.
     *
     * @param library The core library instance.
     */
    public PairingProvider(final VellerenLibrary library) {
        this.pairingManager =
                new PairingManager(library.getWebService(), library.getDatabase(),
                        library.getGson());
        this.context = library.getContext();
        // One preferences file serves every method here; the key-building in persist, retrieve and
        // remove, and the clear in deletePairingCertificate, all rely on that.
        preferences = PairingManager.getPreferences(context);
    }

    public Observable<PairingCertificate> callCachedPairingCertificate(
            CachedPairingCertificateRequest request) {
        return pairingManager.callCachedPairingCertificate(request);
    }

    public Observable<PairingCertificate> callNewPairingCertificate(
            NewPairingCertificateRequest request) {
        return pairingManager.callNewPairingCertificate(request);
    }


    /**
     * Stored under the fixed key pairingId, in the same file as the certificates.
     */
    public void persistPairingId(String pairingId) {
        StringPreference pref = new StringPreference(preferences, "pairingId");
        pref.set(pairingId);
    }

    public void deletePairingCertificate() {
        // Clears the whole file, not just one certificate: the pairing id, every VIN's entry and
        // verCode are removed, so getVersionCode falls back to its default of 0 afterwards.
        preferences.edit().clear().apply();
    }

    public void persistPairingCertificate(byte[] vinBytes, byte[] pairingCertificateBytes) {
        // Base64.DEFAULT ends the text with a newline, so the key is trimmed; retrieve and remove
        // build the key the same way and must keep the trim to find the entry.
        StringPreference pref = new StringPreference(preferences, Base64.encodeToString(vinBytes, Base64.DEFAULT).trim());
        String out = Base64.encodeToString(pairingCertificateBytes, Base64.DEFAULT);
        pref.set(out);
        // Setting verCode to 2 after writing marks the stored entries as current;
        // retrievePairingCertificate returns nothing while the marker holds any other value.
        new IntPreference(preferences, "verCode", 0).set(2);
    }

    public byte[] retrievePairingCertificate(byte[] vinBytes) {
        final IntPreference pref = new IntPreference(preferences, "verCode", 0);
        final StringPreference pairing =
                new StringPreference(preferences, Base64.encodeToString(vinBytes, Base64.DEFAULT).trim());

        // With verCode unset, get returns the default 0, so this VIN's entry is deleted and null
        // is returned. With 2 but no entry for the VIN, null is returned as well.
        if (pref.get() == 2) {
            if (pairing.isSet()) {
                return Base64.decode(pairing.get(), Base64.DEFAULT);
            }
        } else {
            pairing.delete();
        }
        return null;
    }

    public void removePairingCertificate(byte[] vinBytes) {
        StringPreference pref = new StringPreference(preferences, Base64.encodeToString(vinBytes, Base64.DEFAULT).trim());
        pref.delete();
    }

    /**
     * Gets the version code saved last.
     *
     * @return int of the last used version.
     */
    public int getVersionCode() {
        // Reads 0 when nothing has been persisted yet or after deletePairingCertificate cleared
        // the file.
        final IntPreference pref = new IntPreference(preferences, "verCode", 0);
        return pref.get();
    }
}
