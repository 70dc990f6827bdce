/*
 * Requests dongle pairing certificates, either from a cached request or a new one, by passing each
 * request to a PairingWebService built over the shared WebService, and returns the answer as an
 * Observable. A static helper also opens the private preference store kept for pairing
 * certificates.
 */
package de.velleren.common.library.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.managers.services.webservice.PairingWebService;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.model.dongle.CachedPairingCertificateRequest;
import de.velleren.common.library.model.dongle.NewPairingCertificateRequest;
import de.velleren.common.library.model.dongle.PairingCertificate;

import rx.Observable;

public class PairingManager extends BaseManager {

    private final PairingWebService pairingWebService;

    public PairingManager(WebService webService, DatabaseService databaseService, Gson gson) {
        super(webService, databaseService, gson);
        this.pairingWebService = new PairingWebService(webService);
    }

    public Observable<PairingCertificate> callCachedPairingCertificate(CachedPairingCertificateRequest request) {
        return pairingWebService.callCachedPairingCertificate(request);
    }

    public Observable<PairingCertificate> callNewPairingCertificate(NewPairingCertificateRequest request) {
        return pairingWebService.callNewPairingCertificate(request);
    }


    /**
     * Static so it can be used without a manager instance; the fixed file name makes every call
     * open the same store, and MODE_PRIVATE keeps it readable only by this app.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("de.velleren.common.library.android.mome.pairing.certificate.preferences", Context.MODE_PRIVATE);
    }
}
