/*
 * Requests pairing certificates for a dongle from the endpoint's pairing certificate URL. Both
 * calls return lazy observables: nothing is sent until subscription, and each subscription sends
 * its own request. Requests go through the inherited OAuth callMethod, so an Authorization header
 * that is present gets a current token first. The parsed PairingCertificate, or the error, goes
 * straight to the subscriber.
 */
package de.velleren.common.library.managers.services.webservice;

import com.android.volley.Request;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.dongle.CachedPairingCertificateRequest;
import de.velleren.common.library.model.dongle.NewPairingCertificateRequest;
import de.velleren.common.library.model.dongle.PairingCertificate;

import rx.Observable;
import rx.Subscriber;

public class PairingWebService extends OAuthBaseWebService {

    public PairingWebService(final WebService webService) {
        super(webService);
    }

    /**
     * Fetches the certificate for an app and dongle MAC pair with a GET. The request object is
     * also serialized to JSON as the body.
     */
    public Observable<PairingCertificate> callCachedPairingCertificate(final CachedPairingCertificateRequest request) {
        return Observable.create(new Observable.OnSubscribe<PairingCertificate>() {
            @Override
            public void call(final Subscriber<? super PairingCertificate> subscriber) {
                callMethod(new GsonRequest(Request.Method.GET, constructCachedPairingCertificateUrl(request), getGson().toJson(request), PairingCertificate.class, subscriber, getHeaders()));
            }
        });
    }

    /**
     * Asks for a new certificate with a POST. The fields go both in the query string and in the
     * JSON body.
     */
    public Observable<PairingCertificate> callNewPairingCertificate(final NewPairingCertificateRequest request) {
        return Observable.create(new Observable.OnSubscribe<PairingCertificate>() {
            @Override
            public void call(final Subscriber<? super PairingCertificate> subscriber) {
                callMethod(new GsonRequest(Request.Method.POST, constructNewPairingCertificateUrl(request), getGson().toJson(request), PairingCertificate.class, subscriber, getHeaders()));
            }
        });
    }

    /**
     * Values are appended as the getters return them, in a fixed order: appMac, dongleCertificate,
     * dongleMac, pairingPasskey, publicKey.
     */
    final String constructNewPairingCertificateUrl(final NewPairingCertificateRequest request) {
        String url = getEndpoint().getPairingCertificateUrl() + "?";
        url += "appMac=" + request.getAppMac();
        url += "&dongleCertificate=" + request.getDongleCertificate();
        url += "&dongleMac=" + request.getDongleMac();
        url += "&pairingPasskey=" + request.getPairingPasskey();
        url += "&publicKey=" + request.getPublicKey();
        return url;
    }

    /**
     * Only the two MAC addresses are sent, giving for example url?appMac=A&dongleMac=B.
     */
    final String constructCachedPairingCertificateUrl(final CachedPairingCertificateRequest request) {
        String url = getEndpoint().getPairingCertificateUrl() + "?";
        url += "appMac=" + request.getAppMac();
        url += "&dongleMac=" + request.getDongleMac();
        return url;
    }
}
