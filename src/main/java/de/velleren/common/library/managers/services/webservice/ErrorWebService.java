/*
 * Offers create, read, update and delete calls for car-health error records, plus a read that
 * includes the first occurrence and a list of all errors, each as an RxJava observable. Every URL
 * is the vehicle datalog base plus a /carHealth path, and single records are addressed by the
 * error's event id. Create and update send the Error serialised with the base class's Gson as the
 * body. Each request goes out through callMethod only once the observable is subscribed.
 */
package de.velleren.common.library.managers.services.webservice;

import com.android.volley.Request;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.common.library.model.carhealth.ErrorsResponse;

import rx.Observable;
import rx.Subscriber;

public class ErrorWebService extends OAuthBaseWebService
{
    public ErrorWebService(WebService service)
    {
        super(service);
    }

    /**
     * The POST goes to the collection path without an event id, and the whole Error is serialised
     * as the body.
     */
    public Observable<Error> addError(final Error error)
    {
        return Observable.create(new Observable.OnSubscribe<Error>()
        {
            @Override
            public void call(final Subscriber<? super Error> subscriber) {
            callMethod(new GsonRequest<Error>(
                    Request.Method.POST,
                    getEndpoint().getVehicleDatalogUrl() + "/carHealth/error",
                    getGson().toJson(error),
                    Error.class,
                    subscriber,
                    getHeaders()
            ));
            }
        });
    }

    /**
     * Only getEventId() is read from the passed Error. The reply is parsed as Error.class and
     * emitted, not written back into the argument.
     */
    public Observable<Error> getError(final Error error)
    {
        return Observable.create(new Observable.OnSubscribe<Error>()
        {
            @Override
            public void call(final Subscriber<? super Error> subscriber)
            {
                callMethod(new GsonRequest<Error>(
                        Request.Method.GET,
                        getEndpoint().getVehicleDatalogUrl() + "/carHealth/error/" + error.getEventId(),
                        Error.class,
                        subscriber,
                        getHeaders()
                ));
            }
        });
    }

    /**
     * Uses the same URL as getError but with DELETE, and the reply is still parsed as an Error.
     */
    public Observable<Error> deleteError(final Error error)
    {
        return Observable.create(new Observable.OnSubscribe<Error>()
        {
            @Override
            public void call(final Subscriber<? super Error> subscriber)
            {
                callMethod(new GsonRequest<Error>(
                        Request.Method.DELETE,
                        getEndpoint().getVehicleDatalogUrl() + "/carHealth/error/" + error.getEventId(),
                        Error.class,
                        subscriber,
                        getHeaders()
                ));
            }
        });
    }

    /**
     * The event id in the URL and the serialised body both come from the same Error, so changing
     * that id changes which record the PUT targets.
     */
    public Observable<Error> updateError(final Error error)
    {
        return Observable.create(new Observable.OnSubscribe<Error>()
        {
            @Override
            public void call(final Subscriber<? super Error> subscriber)
            {
                callMethod(new GsonRequest<Error>(
                        Request.Method.PUT,
                        getEndpoint().getVehicleDatalogUrl() + "/carHealth/error/" + error.getEventId(),
                        getGson().toJson(error),
                        Error.class,
                        subscriber,
                        getHeaders()
                ));
            }
        });
    }

    /**
     * Uses its own errorWithFirstOccurence path, spelled exactly as here, with the same event id
     * key as getError.
     */
    public Observable<Error> getErrorWithFirstOccurence(final Error error)
    {
        return Observable.create(new Observable.OnSubscribe<Error>()
        {
            @Override
            public void call(final Subscriber<? super Error> subscriber)
            {
                callMethod(new GsonRequest<Error>(
                        Request.Method.GET,
                        getEndpoint().getVehicleDatalogUrl() + "/carHealth/errorWithFirstOccurence/" + error.getEventId(),
                        Error.class,
                        subscriber,
                        getHeaders()
                ));
            }
        });
    }

    /**
     * Takes no arguments and parses the reply as one ErrorsResponse rather than emitting Error
     * items one at a time.
     */
    public Observable<ErrorsResponse> getAllErrors()
    {
        return Observable.create(new Observable.OnSubscribe<ErrorsResponse>()
        {
            @Override
            public void call(final Subscriber<? super ErrorsResponse> subscriber) {
                callMethod(new GsonRequest<ErrorsResponse>(
                        Request.Method.GET,
                        getEndpoint().getVehicleDatalogUrl() + "/carHealth/getAllErrors",
                        ErrorsResponse.class,
                        subscriber,
                        getHeaders()
                ));
            }
        });
    }
}
