package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.cars.VehicleHealthCheck;

import rx.Observable;
import rx.Subscriber;

class VehicleCheckWebService$1 implements Observable.OnSubscribe<VehicleHealthCheck> {

    final VehicleCheckWebService owner;
    final long checkId;

    VehicleCheckWebService$1(VehicleCheckWebService webService, long l) {
        owner = webService;
        checkId = l;
    }

    @Override
    public void call(Subscriber<? super VehicleHealthCheck> subscriber) {
        // The long id is appended in decimal, so 42 gives "/healthCheck/check/42". Zero and
        // negative ids are not checked.
        owner.callMethod(new GsonRequest(0, owner.getEndpoint().getVehicleDatalogUrl() + "/healthCheck/check/" + checkId, VehicleHealthCheck.class, subscriber, owner.getHeaders()));
    }
}
