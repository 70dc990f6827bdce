/*
 * Resolves map positions through HTTP JSON services as Rx observables. It reverse-geocodes a
 * coordinate to address strings, forward-geocodes an address text to location strings, and fetches
 * a route between two points as trip points. Each call defers its Volley StringRequest until
 * subscription, parses the raw body into a JSONObject and leaves field extraction to GpsTools. A
 * JSON parse failure or a network error ends the stream with onError, and a successful parse emits
 * one value and then completes.
 */
package de.velleren.common.library.managers.services.webservice;

import android.util.Log;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.velleren.common.library.model.trip.TripPoint;
import de.velleren.common.library.tools.GpsTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

public class GoogleWebService extends OAuthBaseWebService
{
    public GoogleWebService(WebService pService) {
        super(pService);
    }

    /**
     * The position is passed through GpsTools.coordinateConvert before formatting, so the query
     * uses the converted coordinate rather than the one given.
     */
    public Observable<String[]> getAddressFromGoogle(final LatLng pPosition) {
        return Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(final Subscriber<? super String[]> pSubscriber) {
                LatLng locationLatLng = GpsTools.coordinateConvert(pPosition);
                // Longitude comes before latitude, each with six decimals. Locale.US keeps a dot
                // separator, so longitude 116.4 becomes "116.400000" whatever the device locale.
                final String thegetAmapAddressUrl = getEndpoint().getGeocodeEndpoint() +
                        "regeo?key=YOUR_AMAP_KEY&location=" + String.format(Locale.US, "%.6f", locationLatLng.longitude) + "," +
                        String.format(Locale.US, "%.6f", locationLatLng.latitude) + "&output=json&batch=true";
                Log.i("Map", "AmapWebService:" + thegetAmapAddressUrl);

                final StringRequest theRequest = new StringRequest(thegetAmapAddressUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String pResponse) {
                        try {
                            JSONObject jsonResult = new JSONObject(pResponse);
                            // The log reads index 0, so buildAddress must return at least one
                            // element here.
                            String[] address = GpsTools.buildAddress(jsonResult);
                            Log.i("Map", "address:" + address[0]);
                            pSubscriber.onNext(address);
                            pSubscriber.onCompleted();
                        } catch (final JSONException pException) {
                            Timber.i(pException, "getAddressFromAmap");
                            pSubscriber.onError(pException);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError pError) {
                        // Network failures reach the subscriber as the VolleyError itself, without
                        // wrapping.
                        pSubscriber.onError(pError);
                    }
                });
                callMethod(theRequest);
            }
        });
    }

    /**
     * The address text is URL-encoded as UTF-8, so spaces and non-ASCII characters survive in the
     * query string.
     */
    public Observable<String[]> getLocationFromGoogle(final String adsStr) {
        return Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(final Subscriber<? super String[]> pSubscriber) {
                try {
                    final String thegetAmapAddressUrl = getEndpoint().getGeocodeEndpoint() +
                            "geo?key=YOUR_AMAP_KEY&address=" + URLEncoder.encode(adsStr, "UTF-8") + "&output=json";
                    Log.i("Map", "AmapWebService:" + thegetAmapAddressUrl);

                    final StringRequest theRequest = new StringRequest(thegetAmapAddressUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String pResponse) {
                            try {
                                JSONObject jsonResult = new JSONObject(pResponse);
                                // The response is first reduced to a string map and then turned
                                // into the emitted array, with both steps done in GpsTools.
                                HashMap<String, String> locationFromJson = GpsTools.handleLocation(jsonResult);
                                String[] locationJson = GpsTools.buildLocation(locationFromJson);
                                // As in the reverse lookup, the built array needs at least one
                                // element for this log line.
                                Log.i("Map", "address:" + locationJson[0]);
                                pSubscriber.onNext(locationJson);
                                pSubscriber.onCompleted();
                            } catch (final JSONException pException) {
                                Timber.i(pException, "getAddressFromAmap");
                                pSubscriber.onError(pException);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError pError) {
                            pSubscriber.onError(pError);
                        }
                    });
                    callMethod(theRequest);
                } catch (UnsupportedEncodingException pException) {
                    pException.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends both points as waypoints in latitude,longitude order, joined by "%7C", which is the
     * URL-encoded "|". For start (1.5,2.5) and end (3.0,4.0) the query becomes
     * "waypoints=optimize:true%7C1.5,2.5%7C3.0,4.0&sensor=false".
     */
    public Observable<ArrayList<TripPoint>> getMapDirections(final LatLng pStart, final LatLng pEnd) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<TripPoint>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<TripPoint>> pSubscriber) {
                // Coordinates here use Java's default double text, not the fixed six-decimal
                // format of the geocode calls.
                String params = "waypoints=optimize:true%7C"
                        + pStart.latitude + "," + pStart.longitude + "%7C"
                        + pEnd.latitude + "," + pEnd.longitude;

                params += "&sensor=false";
                final String theGetMapDirectionsUrl = getEndpoint().getDirectionsEndpoint() + "?" + params;
                Timber.d("MapDirections url: " + theGetMapDirectionsUrl);

                final StringRequest theRequest = new StringRequest(theGetMapDirectionsUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String pResponse) {
                        try {
                            JSONObject jsonResult = new JSONObject(pResponse);
                            // Route parsing is left to GpsTools, and the resulting list is emitted
                            // whole as a single item.
                            ArrayList<TripPoint> directions = GpsTools.parseDirections(jsonResult);
                            pSubscriber.onNext(directions);
                            pSubscriber.onCompleted();
                        } catch (final JSONException pException) {
                            Timber.i(pException, "getMapDirections");
                            pSubscriber.onError(pException);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError pError) {
                        pSubscriber.onError(pError);
                    }
                });
                callMethod(theRequest);
            }
        });
    }
}
