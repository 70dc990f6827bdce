/*
 * Wraps the mileage REST endpoints as RxJava Observables, one method per server operation, all
 * built on the same pattern. Each method returns an Observable whose OnSubscribe builds a
 * GsonRequest from the base URL returned by getEndpoint().getMileageUrl(), a path, an optional
 * JSON body from getGson(), the target response class, the subscriber and getHeaders(). The
 * request is then passed to callMethod. The endpoint, Gson instance, headers and dispatch all come
 * from the OAuthBaseWebService parent, which is built around the WebService given to the
 * constructor.
 */
package de.velleren.common.library.managers.mileage;

import com.android.volley.Request;

import de.velleren.common.library.managers.services.webservice.OAuthBaseWebService;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.account.Status;
import de.velleren.common.library.model.mileage.LatestMileageEntry;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.MileageFrame;
import de.velleren.common.library.model.mileage.MileageFrameRequest;
import de.velleren.common.library.model.mileage.PredictMileage;

import rx.Observable;
import rx.Subscriber;

public class MileageWebService extends OAuthBaseWebService {
    public MileageWebService(WebService webService) {
        super(webService);
    }

    /**
     * Nothing is sent when this method is called: RxJava 1 runs the OnSubscribe on each subscribe,
     * so every subscriber triggers its own GET.
     */
    public Observable<Mileage> getMileage(final String vehicleId, final long entryId) {
        return Observable.create(new Observable.OnSubscribe<Mileage>() {
            @Override
            public void call(Subscriber<? super Mileage> subscriber) {
                // The path is built with %s for both ids, so vehicleId "abc" and entryId 42 give
                // "/mileage/abc/42" appended to the mileage base URL.
                GsonRequest<Mileage> request = new GsonRequest<Mileage>(Request.Method.GET,
                        getEndpoint().getMileageUrl()
                                + String.format("/mileage/%s/%s", vehicleId, entryId),
                        Mileage.class,
                        subscriber,
                        getHeaders()
                );
                callMethod(request);
            }
        });
    }

    /**
     * Creates an entry under the vehicle by POSTing to "/mileage/{vehicleId}", with no entry id in
     * the path, and parses the response as a Mileage.
     */
    public Observable<Mileage> addMileage(final String vehicleId, final Mileage mileage) {
        return Observable.create(new Observable.OnSubscribe<Mileage>() {
            @Override
            public void call(Subscriber<? super Mileage> subscriber) {
                // The mileage object is serialized with the shared Gson instance at subscribe
                // time, so changes made to it between this call and subscription are included in
                // the body.
                GsonRequest<Mileage> request = new GsonRequest<Mileage>(Request.Method.POST,
                        getEndpoint().getMileageUrl() + "/mileage/" + vehicleId,
                        getGson().toJson(mileage),
                        Mileage.class,
                        subscriber,
                        getHeaders()
                );
                callMethod(request);
            }
        });
    }

    /**
     * Replaces an existing entry with a PUT to the same "/mileage/{vehicleId}/{entryId}" path that
     * getMileage reads, sending the new values as JSON.
     */
    public Observable<Mileage> updateMileage(final String vehicleId, final long entryId,
                                             final Mileage mileage) {
        return Observable.create(new Observable.OnSubscribe<Mileage>() {
            @Override
            public void call(Subscriber<? super Mileage> subscriber) {
                GsonRequest<Mileage> request = new GsonRequest<Mileage>(Request.Method.PUT,
                        getEndpoint().getMileageUrl()
                                + String.format("/mileage/%s/%s", vehicleId, entryId),
                        getGson().toJson(mileage),
                        Mileage.class,
                        subscriber,
                        getHeaders()
                );

                callMethod(request);
            }
        });
    }

    /**
     * Uses the same per-entry path as get and update, but sends no body; the response is still
     * parsed as a Mileage.
     */
    public Observable<Mileage> deleteMileage(final String vehicleId, final long entryId) {
        return Observable.create(new Observable.OnSubscribe<Mileage>() {
            @Override
            public void call(Subscriber<? super Mileage> subscriber) {
                GsonRequest<Mileage> request = new GsonRequest<Mileage>(Request.Method.DELETE,
                        getEndpoint().getMileageUrl() + String.format("/mileage/%s/%s", vehicleId,
                                entryId),
                        Mileage.class,
                        subscriber,
                        getHeaders()
                );

                callMethod(request);
            }
        });
    }

    /**
     * Sends the frame request as a JSON body with PUT rather than GET, and the reply is parsed
     * into a MileageFrame instead of a single entry.
     */
    public Observable<MileageFrame> getMileageWindow(final String vehicleId,
                                                     final MileageFrameRequest mileageFrameRequest) {
        return Observable.create(new Observable.OnSubscribe<MileageFrame>() {
            @Override
            public void call(Subscriber<? super MileageFrame> subscriber) {
                GsonRequest<MileageFrame> request = new GsonRequest<MileageFrame>(Request.Method
                                                                                          .PUT,
                        getEndpoint().getMileageUrl() + "/mileageWindow/" + vehicleId,
                        getGson().toJson(mileageFrameRequest),
                        MileageFrame.class,
                        subscriber,
                        getHeaders()
                );
                callMethod(request);
            }
        });
    }

    /**
     * The target path is the fixed "/latestMileage" with no vehicle segment, so vehicleId does not
     * appear in the URL and only the serialized LatestMileageEntry is sent.
     */
    public Observable<Status> putLatestMileage(final String vehicleId,
                                               final LatestMileageEntry mileage) {
        return Observable.create(new Observable.OnSubscribe<Status>() {
            @Override
            public void call(Subscriber<? super Status> subscriber) {
                GsonRequest<Mileage> request = new GsonRequest<Mileage>(Request.Method.PUT,
                        getEndpoint().getMileageUrl() + "/latestMileage",
                        getGson().toJson(mileage),
                        Mileage.class,
                        subscriber,
                        getHeaders()
                );

                callMethod(request);
            }
        });
    }

    /**
     * Sends the PredictMileage as JSON with a PUT to "/predictMileage/{vehicleId}"; the request is
     * typed with Mileage.class while the Observable is declared as String.
     */
    public Observable<String> getPredictMileage(final String vehicleId,
                                                final PredictMileage mileage) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                GsonRequest<Mileage> request = new GsonRequest<Mileage>(Request.Method.PUT,
                        getEndpoint().getMileageUrl() + "/predictMileage/" + vehicleId,
                        getGson().toJson(mileage),
                        Mileage.class,
                        subscriber,
                        getHeaders()
                );

                callMethod(request);
            }
        });
    }
}
