package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.cars.VehicleHealthCheckContainer;

import rx.Observable;
import rx.Subscriber;

class VehicleCheckWebService$5 implements Observable.OnSubscribe<VehicleHealthCheckContainer> {

    final VehicleCheckWebService owner;

    VehicleCheckWebService$5(VehicleCheckWebService webService) {
        owner = webService;
    }

    @Override
    public void call(Subscriber<? super VehicleHealthCheckContainer> subscriber) {
        // Reads the container with code 0 from "/healthCheck/getPositiveChecks". The result stays
        // wrapped in the container until $4 unwraps it.
        owner.callMethod(new GsonRequest(0, owner.getEndpoint().getVehicleDatalogUrl() + "/healthCheck/getPositiveChecks", VehicleHealthCheckContainer.class, subscriber, owner.getHeaders()));
    }
}
