/*
 * Wraps the newer content service under getDiaxUrl as deferred Observables, each sending a POST
 * with a Gson-serialized body once subscribed. The content download is parsed as raw bytes and is
 * the only call sent with getDiaxDownloadHeaders. The configuration, status and vehicle calls use
 * getHeaders and parse JSON replies. The diaxVersion and deviceType values go into the query
 * string exactly as passed.
 */
package de.velleren.common.library.managers.services.webservice;

import com.android.volley.Request;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.common.library.model.diax.ConfigStatusRequest;
import de.velleren.common.library.model.diax.ContentRequest;
import de.velleren.common.library.model.diax.ContentSet;
import de.velleren.common.library.model.diax.ContentSetStatus;
import de.velleren.common.library.model.diax.VehicleRequest;

import rx.Observable;
import rx.Subscriber;

public class DiaxV2WebService extends OAuthBaseWebService {

    public DiaxV2WebService(WebService webService) {
        super(webService);
    }

    public Observable<byte[]> getDiaxContent(final String diaxVersion, final ContentRequest body, final String deviceType) {
        return Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(final Subscriber<? super byte[]> subscriber) {
                String url = getEndpoint().getDiaxUrl() + "/content?diaxVersion=" + diaxVersion + "&deviceType=" + deviceType;
                // The body is serialized inside call, so each subscription sends the
                // ContentRequest as it stands at that moment, not as it was when this method ran.
                GsonRequest<byte[]> request = new GsonRequest<>(Request.Method.POST, url, getGson().toJson(body, ContentRequest.class), byte[].class, subscriber, getDiaxDownloadHeaders());
                callMethod(request);
            }
        });
    }

    public Observable<ContentSet> postConfiguration(final String diaxVersion, final String deviceType, final VehicleRequest vehicleRequest) {
        return Observable.create(new Observable.OnSubscribe<ContentSet>() {
            @Override
            public void call(final Subscriber<? super ContentSet> subscriber) {
                String url = getEndpoint().getDiaxUrl() + "/configuration?diaxVersion=" + diaxVersion + "&deviceType=" + deviceType;
                // The VehicleRequest is serialized by its declared class, so only fields known to
                // VehicleRequest itself are written.
                String gq = getGson().toJson(vehicleRequest, VehicleRequest.class);
                GsonRequest<ContentSet> request = new GsonRequest<>(Request.Method.POST, url, gq, ContentSet.class, subscriber, getHeaders());
                callMethod(request);
            }
        });
    }

    public Observable<ContentSetStatus> getConfigurationStatus(final String deviceType, final String diaxVersion, final ConfigStatusRequest configStatusRequest) {
        return Observable.create(new Observable.OnSubscribe<ContentSetStatus>() {
            @Override
            public void call(final Subscriber<? super ContentSetStatus> subscriber) {
                // Status is fetched with a POST that carries the ConfigStatusRequest as its JSON
                // body, and the reply is a single ContentSetStatus.
                String url = getEndpoint().getDiaxUrl() + "/configuration/status?deviceType=" + deviceType + "&diaxVersion=" + diaxVersion;
                String gq = getGson().toJson(configStatusRequest, ConfigStatusRequest.class);
                GsonRequest<ContentSetStatus> request = new GsonRequest<>(Request.Method.POST, url, gq, ContentSetStatus.class, subscriber, getHeaders());
                callMethod(request);
            }
        });

    }

    /**
     * The vehicles that the content service knows for the request's criteria.
     */
    public Observable<Vehicle[]> getVehicles(final VehicleRequest vehicleRequest) {
        // This call posts the same VehicleRequest type that postConfiguration sends, but to
        // /vehicles and with no version or device type in the query.
        return Observable.create(new Observable.OnSubscribe<Vehicle[]>() {
            @Override
            public void call(final Subscriber<? super Vehicle[]> subscriber) {
                String url = getEndpoint().getDiaxUrl() + "/vehicles";
                String gq = getGson().toJson(vehicleRequest, VehicleRequest.class);
                GsonRequest<Vehicle[]> request = new GsonRequest<>(Request.Method.POST, url, gq, Vehicle[].class, subscriber, getHeaders());
                callMethod(request);
            }
        });
    }
}
