/*
 * Exposes two calls to the content service under getDiaxOldUrl as deferred Observables. One is a
 * GET that fetches one content record by id, and the other is a POST that sends a vehicle
 * classification and returns an array of strings.
 */
package de.velleren.common.library.managers.services.webservice;

import com.android.volley.Request;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.common.library.model.diax.DiaxContent;

import rx.Observable;
import rx.Subscriber;

public class DiaxV1WebService extends OAuthBaseWebService {


    public DiaxV1WebService(WebService webService) {
        super(webService);
    }

    public Observable<DiaxContent> getDiaxContent(final String diaxId) {
        return Observable.create(new Observable.OnSubscribe<DiaxContent>() {
            @Override
            public void call(final Subscriber<? super DiaxContent> subscriber) {
                String url = getEndpoint().getDiaxOldUrl() + "/content/" + diaxId;
                GsonRequest<DiaxContent> request = new GsonRequest<>(Request.Method.GET, url, DiaxContent.class, subscriber, getHeaders());
                callMethod(request);
            }
        });
    }

    public Observable<String[]> postConfiguration(final VehicleClassification classification) {
        return Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(final Subscriber<? super String[]> subscriber) {
                String url = getEndpoint().getDiaxOldUrl() + "/configuration";
                // Passing VehicleClassification.class makes Gson serialize by that declared type,
                // so fields that only a runtime subclass adds are left out.
                GsonRequest<String[]> request = new GsonRequest<>(Request.Method.POST, url, getGson().toJson(classification, VehicleClassification.class), String[].class, subscriber, getHeaders());
                callMethod(request);
            }
        });
    }


}
