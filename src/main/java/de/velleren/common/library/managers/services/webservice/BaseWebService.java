/*
 * Base class that routes requests through a shared WebService. Subclasses build Volley requests
 * and pass them to callMethod, which tunes their timeout and caching before queuing them. The
 * header maps, endpoint, Context and Gson are all read from that same WebService on each call, not
 * cached. Generic GET helpers return untyped JSON as deferred Observables. updateMap merges an
 * object's fields into an existing map.
 */
package de.velleren.common.library.managers.services.webservice;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedTreeMap;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.misc.Endpoint;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class BaseWebService {

    /**
     * Every request, header map and Gson instance comes from this one shared object.
     */
    protected final WebService webService;

    public BaseWebService(WebService webService) {

        this.webService = webService;
    }

    public void callMethod(GsonRequest gsonRequest) {

        // Sets a 60000 ms timeout with 0 retries and a backoff multiplier of 1. Each GsonRequest
        // is therefore attempted once and given up after a minute, and responses are never cached.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        gsonRequest.setShouldCache(false);
        webService.callMethod(gsonRequest);
    }

    protected void callMethod(StringRequest stringRequest) {

        // Only caching is disabled here; a StringRequest keeps whatever retry policy it already
        // had.
        stringRequest.setShouldCache(false);
        webService.callMethod(stringRequest);
    }

    public Endpoint getEndpoint() {

        return webService.getEndpoint();
    }

    public Map<String, String> getHeaders() {

        return webService.getHeaders();
    }

    public Map<String, String> getDiaxDownloadHeaders() {

        return webService.getDiaxDownloadHeaders();
    }

    public Map<String, String> getHeadersWithContentType() {

        // Returns the same map as getSimpleHeaders.
        return webService.getSimpleHeaders();
    }

    protected Map<String, String> getSimpleHeaders() {

        return webService.getSimpleHeaders();
    }

    protected Map<String, String> getEmptyContentHeaders() {

        return webService.getEmptyContentHeaders();
    }

    protected Context getContext() {

        return webService.getContext();
    }

    public Gson getGson() {

        return webService.getGson();
    }

    protected Observable<JsonElement> getJsonElement(final String url) {

        return Observable.create(new Observable.OnSubscribe<JsonElement>() {
            @Override
            public void call(Subscriber<? super JsonElement> subscriber) {

                callMethod(new GsonRequest<JsonElement>(Request.Method.GET, url, JsonElement.class, subscriber,
                        getHeaders()));
            }
        });
    }

    protected Observable<LinkedTreeMap> getMap(final String url) {

        return Observable.create(new Observable.OnSubscribe<LinkedTreeMap>() {
            @Override
            public void call(Subscriber<? super LinkedTreeMap> subscriber) {

                callMethod(new GsonRequest<LinkedTreeMap>(Request.Method.GET, url, LinkedTreeMap.class, subscriber,
                        getHeaders()));
            }
        });
    }

    protected Observable<LinkedTreeMap[]> getMaps(final String url) {

        return Observable.create(new Observable.OnSubscribe<LinkedTreeMap[]>() {
            @Override
            public void call(Subscriber<? super LinkedTreeMap[]> subscriber) {

                // Use this for endpoints whose response is a JSON array; each element is
                // deserialized into its own map.
                callMethod(new GsonRequest<LinkedTreeMap[]>(Request.Method.GET, url, LinkedTreeMap[].class,
                        subscriber,
                        getHeaders()));
            }
        });
    }

    /**
     * Takes the given variable's json string, deserializes it into a {@link LinkedTreeMap} and
     * updates the given
     * {@code from LinkedTreeMap}'s contents' values with the values of the deserialized map.
     * 
     * @param from
     *            map to be updated
     * @param variable
     *            variable whose JSON String should be deserialized into a map and merged with the
     *            given map
     */
    protected void updateMap(LinkedTreeMap from, Object variable) {

        // The value is round-tripped through JSON so that its fields, under their serialized
        // names, become map keys. variable must serialize to a JSON object, or fromJson does not
        // yield a map.
        String json = getGson().toJson(variable);
        LinkedTreeMap variableToMap = getGson().fromJson(json, LinkedTreeMap.class);
        // Keys present in both maps take the variable's value, while keys only in from are kept.
        // Numeric values come back from Gson as Double.
        for (Object key : variableToMap.keySet()) {
            from.put(key, variableToMap.get(key));
        }
    }
}
