/*
 * Passes every Volley error for a request, including parse errors and VellerenError, to the
 * subscriber's onError, which ends that stream.
 */
package de.velleren.common.library.managers.services.webservice.volley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

public class GsonRequestErrorListener<T> implements Response.ErrorListener {

    private final Subscriber<T> subscriber;

    public GsonRequestErrorListener(Subscriber<T> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.onError(error);
    }

}
