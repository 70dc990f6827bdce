/*
 * Fetches diagnostic trouble code data as RxJava observables through the OAuth base web service.
 * getDtcs turns one container response into a stream of separate Dtc items, stamping each with the
 * container's code. The description and fix lookups instead emit the whole parsed array as a
 * single item. Each request is sent only when the returned observable is subscribed.
 */
package de.velleren.common.library.managers.services.webservice;

import com.android.volley.Request;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.carhealth.Dtc;
import de.velleren.common.library.model.carhealth.DtcContainer;
import de.velleren.common.library.model.carhealth.DtcDescriptionRequest;
import de.velleren.common.library.model.carhealth.DtcFixRequest;
import de.velleren.common.library.model.carhealth.Identifix;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class DtcWebService extends OAuthBaseWebService
{
    public DtcWebService(WebService service)
    {
        super(service);
    }

    /**
     * take(1) keeps only the first container, and flatMap then emits its descriptions one by one.
     * A container whose descriptions are null gives a stream that completes with no items.
     * Example: a container with code X1 and two descriptions emits two Dtc objects, both with code
     * X1.
     */
    public Observable<Dtc> getDtcs(final String code)
    {
        return Observable.create(new Observable.OnSubscribe<DtcContainer>()
        {
            @Override
            public void call(final Subscriber<? super DtcContainer> subscriber)
            {
                callMethod(new GsonRequest<DtcContainer>(
                         Request.Method.GET,
                         getEndpoint().getDigitalTroubleCodeUrl() + "/dtcs/" + code,
                         DtcContainer.class,
                         subscriber,
                         getHeaders()
                ));
            }
        }).take(1).flatMap(new Func1<DtcContainer, Observable<Dtc>>()
        {
            @Override
            public Observable<Dtc> call(DtcContainer dtcContainer)
            {
                if (dtcContainer.getDescriptions() != null)
                {
                    for(int index = 0, count = dtcContainer.getDescriptions().length; index < count; index++)
                    {
                        // Copies the container's code onto each description, so every emitted Dtc
                        // still carries its code once it is separated from the container.
                        dtcContainer.getDescriptions()[index].setCode(dtcContainer.getCode());
                    }

                    return Observable.from(dtcContainer.getDescriptions());
                }

                return Observable.empty();
            }
        });
    }

    public Observable<Dtc[]> getDtcDescription(final DtcDescriptionRequest request)
    {
        return Observable.create(new Observable.OnSubscribe<Dtc[]>()
        {
            @Override
            public void call(final Subscriber<? super Dtc[]> subscriber)
            {
                // The code is appended straight to the description URL with no slash. The request
                // is also serialised to JSON and passed as the body argument of this GET.
                callMethod(new GsonRequest<Dtc[]>(
                    Request.Method.GET,
                    getEndpoint().getDtcDesriptionUrl() + request.getCode(),
                    getGson().toJson(request),
                    Dtc[].class,
                    subscriber,
                    getHeaders()
                ));
            }
        });
    }

    public Observable<Identifix[]> getDtcFix(final DtcFixRequest request)
    {
        return Observable.create(new Observable.OnSubscribe<Identifix[]>()
        {
            @Override
            public void call(final Subscriber<? super Identifix[]> subscriber)
            {
                // The URL is the fix base, then the code, a slash and the AAIA vehicle id. Code C
                // with id 42 gives <base>C/42, and the request is also sent as a JSON body.
                callMethod(new GsonRequest<Identifix[]>(
                    Request.Method.GET,
                    getEndpoint().getDtcFixUrl() + request.getCode() + "/" + request.getAaiaVehicleID(),
                    getGson().toJson(request),
                    Identifix[].class,
                    subscriber,
                    getHeaders()
                ));
            }
        });
    }
}
