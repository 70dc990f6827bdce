package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.cars.VehicleHealthCheck;

import rx.Observable;
import rx.Subscriber;

class VehicleCheckWebService$3 implements Observable.OnSubscribe<VehicleHealthCheck> {

    final VehicleCheckWebService owner;
    final VehicleHealthCheck check;

    VehicleCheckWebService$3(VehicleCheckWebService webService, VehicleHealthCheck vehicleHealthCheck) {
        owner = webService;
        check = vehicleHealthCheck;
    }

    @Override
    public void call(Subscriber<? super VehicleHealthCheck> subscriber) {
        // Sends code 1 to the collection path, which has no id. Unlike the reminder calls, the
        // body is serialized with the explicit VehicleHealthCheck type.
        owner.callMethod(new GsonRequest(1, owner.getEndpoint().getVehicleDatalogUrl() + "/healthCheck/check", owner.getGson().toJson(check, VehicleHealthCheck.class), VehicleHealthCheck.class, subscriber, owner.getHeaders()));
    }
}
