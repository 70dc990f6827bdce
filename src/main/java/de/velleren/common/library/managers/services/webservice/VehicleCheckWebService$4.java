package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.model.cars.VehicleHealthCheck;
import de.velleren.common.library.model.cars.VehicleHealthCheckContainer;

import rx.Observable;
import rx.functions.Func1;

class VehicleCheckWebService$4 implements Func1<VehicleHealthCheckContainer, Observable<VehicleHealthCheck[]>> {

    final VehicleCheckWebService owner;

    VehicleCheckWebService$4(VehicleCheckWebService webService) {
        owner = webService;
    }

    /**
     * A null container never reaches getHealthChecks and takes the Observable.a() branch instead.
     * A container holding a null array still emits that null.
     */
    @Override
    public Observable<VehicleHealthCheck[]> call(VehicleHealthCheckContainer healthCheckContainer) {
        // emits the whole array as a single item
        return healthCheckContainer != null?Observable.just(healthCheckContainer.getHealthChecks()):Observable.empty();
    }
}
