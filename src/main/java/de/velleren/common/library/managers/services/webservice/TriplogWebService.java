/*
 * Wraps the triplog and refuel REST endpoints as RxJava Observables, one method per remote
 * operation. Each method builds a URL from the endpoint's base address and wraps a GsonRequest
 * with the HTTP verb, an optional JSON body from getGson, the response class and the subscriber.
 * It then passes that request to callMethod, inherited from OAuthBaseWebService. Because
 * Observable.create defers that work, no request is made until something subscribes, and each
 * subscription sends a fresh request. The trip and refueling updates and the single refueling
 * delete first fetch the current record as a map through getMap, apply the local object with
 * updateMap, and send the merged map.
 */
package de.velleren.common.library.managers.services.webservice;

import com.android.volley.Request;
import com.google.gson.internal.LinkedTreeMap;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.account.Status;
import de.velleren.common.library.model.cars.SamplesRequest;
import de.velleren.common.library.model.misc.Count;
import de.velleren.common.library.model.request.MergeTripRequest;
import de.velleren.common.library.model.request.SplitTripsRequest;
import de.velleren.common.library.model.trip.Refueling;
import de.velleren.common.library.model.trip.SamplesResponse;
import de.velleren.common.library.model.trip.SplitTripsResponse;
import de.velleren.common.library.model.trip.Trip;
import de.velleren.common.library.model.trip.TripResponse;
import de.velleren.common.library.model.trip.TripSample;
import de.velleren.common.library.model.triplog.TripSampleListResponse;

import java.net.URLEncoder;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Holds no fields of its own; endpoints, headers, Gson and request dispatch all come from the base
 * class.
 */
public class TriplogWebService extends OAuthBaseWebService {

    /**
     * The given WebService is passed straight to the base constructor; nothing else is set up
     * here.
     */
    public TriplogWebService(WebService webService) {
        super(webService);
    }


    // Trip Management

    public Observable<TripResponse> getTrips() {
        // Pattern used by the plain methods below: the OnSubscribe body runs once per subscriber,
        // builds the URL at that moment and hands the subscriber into the GsonRequest; nothing in
        // this class calls onNext, onError or onCompleted itself.
        return Observable.create(new OnSubscribe<TripResponse>() {
            @Override
            public void call(Subscriber<? super TripResponse> subscriber) {
                String url = getEndpoint().getTriplogUrl() + "/trips";
                callMethod(new GsonRequest<TripResponse>(
                        Request.Method.GET,
                        url,
                        TripResponse.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    public Observable<TripResponse> getTripsWithAccess(final Timestamp timestamp) {
        return Observable.create(new OnSubscribe<TripResponse>() {
            @Override
            public void call(Subscriber<? super TripResponse> subscriber) {
                // The timestamp's RFC 1123 text contains spaces, commas and colons, so it is
                // URL-encoded before going into the query string; the one-argument encode uses the
                // platform default charset and turns a space into a plus sign. A null timestamp
                // throws only when subscribed, since this runs inside OnSubscribe.
                String url = getEndpoint().getTriplogUrl() + "/trips?lastAccess=" + URLEncoder.encode(timestamp.getRfc1123());
                callMethod(new GsonRequest<TripResponse>(
                        Request.Method.GET,
                        url,
                        TripResponse.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    public Observable<Trip> getTrip(final String tripId) {
        return Observable.create(new OnSubscribe<Trip>() {
            @Override
            public void call(Subscriber<? super Trip> subscriber) {
                // tripId is appended unencoded; a null id becomes the text "null" in the path.
                String url = getEndpoint().getTriplogUrl() + "/trip/" + tripId;
                callMethod(new GsonRequest<Trip>(
                        Request.Method.GET,
                        url,
                        Trip.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    public Observable<Count> deleteTrip(final Trip trip) {
        return Observable.create(new OnSubscribe<Count>() {
            @Override
            public void call(Subscriber<? super Count> subscriber) {
                // The trip id is read at subscription time, so changes made to the trip between
                // calling deleteTrip and subscribing are used. The reply is parsed as a Count.
                String url = getEndpoint().getTriplogUrl() + "/trip/" + trip.getTripId();
                callMethod(new GsonRequest<Count>(
                        Request.Method.DELETE,
                        url,
                        Count.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    public Observable<Trip> updateTrip(final Trip trip) {
        // Unlike deleteTrip, the URL is built eagerly when updateTrip is called, so the trip id at
        // that moment is used even if the trip changes before subscription, and the same URL
        // serves both the fetch and the PUT.
        final String url = getEndpoint().getTriplogUrl() + "/trip/" + trip.getTripId();
        // concatMap makes the PUT wait for the fetched map: for each map emitted by getMap a new
        // Observable is created and subscribed in order, and if the fetch errors the function is
        // never called, so no PUT is sent.
        return getMap(url).concatMap(new Func1<LinkedTreeMap, Observable<? extends Trip>>() {
            @Override
            public Observable<? extends Trip> call(final LinkedTreeMap map) {
                // updateMap changes the fetched map in place, and that same map is serialized
                // below; the PUT body is therefore the server's record with the trip's data
                // applied, not the Trip object serialized on its own.
                updateMap(map, trip);
                return Observable.create(new OnSubscribe<Trip>() {
                    @Override
                    public void call(Subscriber<? super Trip> subscriber) {
                        callMethod(new GsonRequest<Trip>(
                                Request.Method.PUT,
                                url,
                                getGson().toJson(map),
                                Trip.class,
                                subscriber,
                                getHeaders()));
                    }
                });
            }
        });
    }


    public Observable<Trip> addTrip(final Trip trip) {
        return Observable.create(new OnSubscribe<Trip>() {
            @Override
            public void call(Subscriber<? super Trip> subscriber) {
                // No id goes into the URL; the whole trip is posted as JSON and the server's reply
                // is parsed back into a new Trip.
                callMethod(new GsonRequest<Trip>(
                        Request.Method.POST,
                        getEndpoint().getTriplogUrl() + "/trip",
                        getGson().toJson(trip),
                        Trip.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    public Observable<SplitTripsResponse> splitTrips(final SplitTripsRequest splitRequest) {
        return Observable.create(new OnSubscribe<SplitTripsResponse>() {
            @Override
            public void call(Subscriber<? super SplitTripsResponse> subscriber) {
                // The request object is serialized as the JSON body; the reply is parsed into a
                // different type from the one sent.
                callMethod(new GsonRequest<SplitTripsResponse>(
                        Request.Method.POST,
                        getEndpoint().getTriplogUrl() + "/split",
                        getGson().toJson(splitRequest),
                        SplitTripsResponse.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    public Observable<Trip> mergeTrips(final MergeTripRequest splitRequest) {
        return Observable.create(new OnSubscribe<Trip>() {
            @Override
            public void call(Subscriber<? super Trip> subscriber) {
                // Same POST shape as splitTrips but to the merge path, and the reply is a single
                // Trip.
                callMethod(new GsonRequest<Trip>(
                        Request.Method.POST,
                        getEndpoint().getTriplogUrl() + "/merge",
                        getGson().toJson(splitRequest),
                        Trip.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    public Observable<Count> getTripCount() {
        return Observable.create(new OnSubscribe<Count>() {
            @Override
            public void call(Subscriber<? super Count> subscriber) {
                // The reply is parsed as a Count, the same type deleteTrip returns.
                String url = getEndpoint().getTriplogUrl() + "/tripCount";
                callMethod(new GsonRequest<Count>(
                        Request.Method.GET,
                        url,
                        Count.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    // Sensor Samples


    public Observable<SamplesResponse> getSamples(final String userTripUUID) {
        // Sends no paging parameters; the overload taking a count adds page and size and parses a
        // different response type. The UUID is appended unencoded.
        return Observable.create(new OnSubscribe<SamplesResponse>() {
            @Override
            public void call(Subscriber<? super SamplesResponse> subscriber) {
                String url = getEndpoint().getTriplogUrl() + "/getTripSamples?userTripUUID=" + userTripUUID;
                callMethod(new GsonRequest<SamplesResponse>(
                        Request.Method.GET,
                        url,
                        SamplesResponse.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    public Observable<TripSample> getTripSample(final long sampleId) {
        return Observable.create(new OnSubscribe<TripSample>() {
            @Override
            public void call(Subscriber<? super TripSample> subscriber) {
                // The long id is concatenated in decimal, so sample 42 yields a path ending in
                // /sample/42.
                String url = getEndpoint().getTriplogUrl() + "/sample/" + sampleId;
                callMethod(new GsonRequest<TripSample>(
                        Request.Method.GET,
                        url,
                        TripSample.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    public Observable<TripSample> updateSensorSample(final TripSample sample) {
        return Observable.create(new OnSubscribe<TripSample>() {
            @Override
            public void call(Subscriber<? super TripSample> subscriber) {
                // Unlike updateTrip there is no fetch and merge: the sample itself is serialized
                // as the PUT body, so every field it holds is sent as it stands.
                final String url = getEndpoint().getTriplogUrl() + "/sample/" + sample.getTripSampleId();
                callMethod(new GsonRequest<TripSample>(
                        Request.Method.PUT,
                        url,
                        getGson().toJson(sample),
                        TripSample.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    public Observable<TripSample> addSensorSample(final TripSample sample) {
        return Observable.create(new OnSubscribe<TripSample>() {
            @Override
            public void call(Subscriber<? super TripSample> subscriber) {
                // POST without an id in the path; the reply is parsed as a TripSample.
                callMethod(new GsonRequest<TripSample>(
                        Request.Method.POST,
                        getEndpoint().getTriplogUrl() + "/sample",
                        getGson().toJson(sample),
                        TripSample.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }


    public Observable<Status> synchronizeSensorSamples(final SamplesRequest samples) {
        return Observable.create(new OnSubscribe<Status>() {
            @Override
            public void call(Subscriber<? super Status> subscriber) {
                // The whole SamplesRequest is sent in one POST, and the reply is only a Status.
                callMethod(new GsonRequest<Status>(
                        Request.Method.POST,
                        getEndpoint().getTriplogUrl() + "/samples/sync",
                        getGson().toJson(samples),
                        Status.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }


    public Observable<TripSampleListResponse> getSamples(final String tripUUD, final long count) {
        return Observable.create(new OnSubscribe<TripSampleListResponse>() {
            @Override
            public void call(Subscriber<? super TripSampleListResponse> subscriber) {
                // Always asks for page 0, so count acts as the page size and caps how many samples
                // come back; with count 50 the query ends in &page=0&size=50.
                String url = getEndpoint().getTriplogUrl() + "/getTripSamples?userTripUUID=" + tripUUD + "&page=0&size=" + count;
                callMethod(new GsonRequest<TripSampleListResponse>(
                        Request.Method.GET,
                        url,
                        TripSampleListResponse.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    public Observable<Refueling> updateRefueling(final Refueling refueling) {
        // Refuelings use the refuel base URL, not the triplog one; the event id is read eagerly,
        // when updateRefueling is called.
        final String url = getEndpoint().getRefuelUrl() + "/fillUp/" + refueling.getEventId();
        // Same fetch, merge and PUT sequence as updateTrip: the PUT is only created after getMap
        // emits, and its body is the fetched map after the refueling's data has been applied.
        return getMap(url).concatMap(new Func1<LinkedTreeMap, Observable<? extends Refueling>>() {
            @Override
            public Observable<? extends Refueling> call(final LinkedTreeMap map) {
                updateMap(map, refueling);
                return Observable.create(new OnSubscribe<Refueling>() {
                    @Override
                    public void call(Subscriber<? super Refueling> subscriber) {
                        callMethod(new GsonRequest<Refueling>(
                                Request.Method.PUT,
                                url,
                                getGson().toJson(map),
                                Refueling.class,
                                subscriber,
                                getHeaders()));
                    }
                });
            }
        });
    }


    public Observable<Refueling> postRefueling(final Refueling refueling) {
        // The URL is built at call time, but the refueling is serialized only on subscription, so
        // field changes made in between are the ones posted.
        final String url = getEndpoint().getRefuelUrl() + "/fillUp";
        return Observable.create(new OnSubscribe<Refueling>() {
            @Override
            public void call(Subscriber<? super Refueling> subscriber) {
                callMethod(new GsonRequest<Refueling>(
                        Request.Method.POST,
                        url,
                        getGson().toJson(refueling),
                        Refueling.class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    public Observable<Refueling[]> getRefuelings(final String userId) {
        return Observable.create(new OnSubscribe<Refueling[]>() {
            @Override
            public void call(Subscriber<? super Refueling[]> subscriber) {
                // userId goes into the query unencoded; the reply is parsed as an array, so Gson
                // expects a JSON array at the top level.
                String url = getEndpoint().getRefuelUrl() + "/fillUps?userId=" + userId;
                callMethod(new GsonRequest<Refueling[]>(
                        Request.Method.GET,
                        url,
                        Refueling[].class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    public Observable<Refueling> deleteRefueling(final Refueling refueling) {
        // The delete also goes through the fetch-and-merge path, so a fetch through getMap always
        // precedes the DELETE, and a failed fetch means no DELETE is sent.
        final String url = getEndpoint().getRefuelUrl() + "/fillUp/" + refueling.getEventId();
        return getMap(url).concatMap(new Func1<LinkedTreeMap, Observable<? extends Refueling>>() {
            @Override
            public Observable<? extends Refueling> call(final LinkedTreeMap map) {
                updateMap(map, refueling);
                return Observable.create(new OnSubscribe<Refueling>() {
                    @Override
                    public void call(Subscriber<? super Refueling> subscriber) {
                        // The DELETE carries the merged map as a JSON body and uses
                        // getHeadersWithContentType instead of getHeaders; the reply is parsed as
                        // a Refueling.
                        callMethod(new GsonRequest<Refueling>(
                                Request.Method.DELETE,
                                url,
                                getGson().toJson(map),
                                Refueling.class,
                                subscriber,
                                getHeadersWithContentType()));
                    }
                });
            }
        });
    }

    public Observable<Status> deleteRefuelings(final String userId) {
        return Observable.create(new OnSubscribe<Status>() {
            @Override
            public void call(Subscriber<? super Status> subscriber) {
                // Deletes by user id in the path and sends no body; unlike deleteRefueling there
                // is no prior fetch, and the reply is parsed as a Status.
                callMethod(new GsonRequest<Status>(
                        Request.Method.DELETE,
                        getEndpoint().getRefuelUrl() + "/fillUps/" + userId,
                        Status.class,
                        subscriber,
                        getHeadersWithContentType()));
            }
        });
    }
}
