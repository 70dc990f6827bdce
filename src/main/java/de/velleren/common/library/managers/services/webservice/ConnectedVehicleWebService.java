/*
 * Wraps the vehicle identification and connected-vehicle REST calls as Observables, built on the
 * endpoint, headers and Gson from the OAuthBaseWebService base class. All but
 * getConnectedVehicleMap use Observable.create, so no request is built or sent until someone
 * subscribes, and each new subscription sends a fresh request. Each request is a GsonRequest
 * holding the HTTP method, URL, optional JSON body, reply class, subscriber and headers, handed to
 * callMethod. Identification calls go to getCarIdentUrl, and connected-vehicle calls go to the
 * /vehicle path under getVehicleUrl.
 */
package de.velleren.common.library.managers.services.webservice;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.account.Status;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.OptionTypes;
import de.velleren.common.library.model.cars.OptionsTypesEnum;
import de.velleren.common.library.model.cars.Vehicle;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ConnectedVehicleWebService extends OAuthBaseWebService {


    public ConnectedVehicleWebService(WebService webService) {
        super(webService);
    }

    public Observable<Vehicle[]> getVehicleIdentByVin(final String vin) {

        return Observable.create(new Observable.OnSubscribe<Vehicle[]>() {
            @Override
            public void call(final Subscriber<? super Vehicle[]> subscriber) {
                // The VIN goes into the query string exactly as passed, and the POST carries an
                // empty JSON object as its body.
                String url = getEndpoint().getCarIdentUrl() + "/vehicles?vin=" + vin;
                GsonRequest<Vehicle[]> request = new GsonRequest<>(Request.Method.POST, url, "{}", Vehicle[].class, subscriber, getHeaders());
                callMethod(request);
            }
        });
    }

    public Observable<Vehicle[]> getVehicleIdentWithoutVin(final Vehicle classification) {

        return Observable.create(new Observable.OnSubscribe<Vehicle[]>() {
            @Override
            public void call(final Subscriber<? super Vehicle[]> subscriber) {
                String url = getEndpoint().getCarIdentUrl() + "/vehicles";
                // Only the classification part of the vehicle is sent, serialized with a new
                // default Gson rather than the instance from getGson, so any settings held by that
                // instance are not used here.
                GsonRequest<Vehicle[]> request = new GsonRequest<>(Request.Method.POST, url, new Gson().toJson(classification.getVehicleClassification()), Vehicle[].class, subscriber, getHeaders());
                callMethod(request);
            }
        });
    }


    public Observable<OptionTypes> getVehicleIdentByType(final OptionsTypesEnum[] otes, final Vehicle classification) {

        // The type list is joined when this method is called, not on subscription: for { A, B, C }
        // the loop yields "A,B,C" from each constant's toString, while an empty array leaves the
        // value after types= empty.
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < otes.length; i++) {
            if (i == 0) {
                builder.append(otes[i].toString());
            } else {
                builder.append("," + otes[i].toString());
            }
        }

        return Observable.create(new Observable.OnSubscribe<OptionTypes>() {
            @Override
            public void call(final Subscriber<? super OptionTypes> subscriber) {
                String url = getEndpoint().getCarIdentUrl() + "/options?types=" + builder.toString();
                GsonRequest<OptionTypes> request = new GsonRequest<>(Request.Method.POST, url, new Gson().toJson(classification.getVehicleClassification()), OptionTypes.class, subscriber, getHeaders());
                callMethod(request);
            }
        });
    }


    public Observable<ConnectedVehicle[]> getConnectedVehicle(final String vehicleId) {
        return Observable.create(new Observable.OnSubscribe<ConnectedVehicle[]>() {
            @Override
            public void call(Subscriber<? super ConnectedVehicle[]> subscriber) {
                String url = getEndpoint().getVehicleUrl() + "/vehicle/" + vehicleId;
                // The reply is parsed as an array even though a single id is requested.
                GsonRequest<ConnectedVehicle[]> request = new GsonRequest<>(Request.Method.GET, url, ConnectedVehicle[].class, subscriber, getHeaders());
                callMethod(request);
            }
        });
    }

    public Observable<LinkedTreeMap> getConnectedVehicleMap(final String vehicleId) {
        // The URL is built at call time and handed to getMaps, and its array result is narrowed to
        // one map.
        return getMaps(getEndpoint().getVehicleUrl() + "/vehicle/" + vehicleId).map(new Func1<LinkedTreeMap[], LinkedTreeMap>() {
            @Override
            public LinkedTreeMap call(LinkedTreeMap[] linkedTreeMap) {
                LinkedTreeMap result = null;
                // Only an array of exactly one map gives a result; null, an empty array or two or
                // more maps all give null, so subscribers must cope with a null item.
                if (linkedTreeMap != null && linkedTreeMap.length == 1) {
                    result = linkedTreeMap[0];
                }
                return result;
            }
        });
    }


    public Observable<ConnectedVehicle> updateConnectedVehicle(final ConnectedVehicle vehicle) {
        return Observable.create(new Observable.OnSubscribe<ConnectedVehicle>() {
            @Override
            public void call(Subscriber<? super ConnectedVehicle> subscriber) {
                // The whole vehicle is serialized with getGson and sent by PUT to the path of its
                // id, which is read only when the subscription starts.
                String url = getEndpoint().getVehicleUrl() + "/vehicle/" + vehicle.getVehicleId();
                GsonRequest<ConnectedVehicle> request = new GsonRequest<>(Request.Method.PUT, url, getGson().toJson(vehicle), ConnectedVehicle.class, subscriber, getHeaders());
                callMethod(request);
            }
        });
    }

    public Observable<ConnectedVehicle> updateConnectedVehicle(final ConnectedVehicle vehicle, final LinkedTreeMap map) {
        // updateMap and the URL both run now, at call time, so a later change to the vehicle's id
        // does not alter the target path.
        updateMap(map, vehicle);
        final String url = getEndpoint().getVehicleUrl() + "/vehicle/" + vehicle.getVehicleId();
        return Observable.create(new Observable.OnSubscribe<ConnectedVehicle>() {
            @Override
            public void call(Subscriber<? super ConnectedVehicle> subscriber) {
                // The body is the map, not the vehicle, and is serialized when the subscription
                // starts, so it holds whatever the map contains then.
                GsonRequest<ConnectedVehicle> request = new GsonRequest<>(Request.Method.PUT, url, getGson().toJson(map), ConnectedVehicle.class, subscriber, getHeaders());
                callMethod(request);
            }
        });
    }

    public Observable<ConnectedVehicle> addConnectedVehicle(final ConnectedVehicle vehicle) {
        return Observable.create(new Observable.OnSubscribe<ConnectedVehicle>() {
            @Override
            public void call(Subscriber<? super ConnectedVehicle> subscriber) {
                String url = getEndpoint().getVehicleUrl() + "/vehicle";
                GsonRequest<ConnectedVehicle> request = new GsonRequest<>(Request.Method.POST, url, getGson().toJson(vehicle), ConnectedVehicle.class, subscriber, getHeaders());
                callMethod(request);
            }
        });
    }

    public Observable<Status> deleteConnectedVehicle(final ConnectedVehicle vehicle) {
        return Observable.create(new Observable.OnSubscribe<Status>() {
            @Override
            public void call(Subscriber<? super Status> subscriber) {
                String url = getEndpoint().getVehicleUrl() + "/vehicle/" + vehicle.getVehicleId();
                GsonRequest<Status> request = new GsonRequest<>(Request.Method.DELETE, url, Status.class, subscriber, getHeaders());
                callMethod(request);
            }
        });
    }


}
