package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.cars.VehicleHealthCheck;

import rx.Observable;
import rx.Subscriber;

class VehicleCheckWebService$2 implements Observable.OnSubscribe<VehicleHealthCheck> {

    final VehicleCheckWebService owner;
    final long checkId;

    VehicleCheckWebService$2(VehicleCheckWebService webService, long l) {
        owner = webService;
        checkId = l;
    }

    @Override
    public void call(Subscriber<? super VehicleHealthCheck> subscriber) {
        // Same URL as the read in $1. Only the code, 3 here instead of 0, distinguishes this
        // request.
        owner.callMethod(new GsonRequest(3, owner.getEndpoint().getVehicleDatalogUrl() + "/healthCheck/check/" + checkId, VehicleHealthCheck.class, subscriber, owner.getHeaders()));
    }
}
