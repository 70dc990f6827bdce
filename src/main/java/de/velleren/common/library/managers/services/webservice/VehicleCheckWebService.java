package de.velleren.common.library.managers.services.webservice;

import de.velleren.common.library.model.cars.VehicleHealthCheck;

import rx.Observable;

/**
 * Health checks live under "/healthCheck" of getVehicleDatalogUrl(). Each observable sends its
 * request only when subscribed, once per subscriber.
 */
public class VehicleCheckWebService extends OAuthBaseWebService {


    public VehicleCheckWebService(WebService webService) {
        super(webService);
    }

    public Observable<VehicleHealthCheck> getVehicleHealthCheck(final long checkId) {
        return Observable.create(new VehicleCheckWebService$1(this, checkId));
    }

    public Observable<VehicleHealthCheck> updateVehicleHealthCheck(final VehicleHealthCheck check) {
        return Observable.empty();
    }

    public Observable<VehicleHealthCheck> deleteVehicleHealthCheck(final long checkId) {
        return Observable.create(new VehicleCheckWebService$2(this, checkId));
    }

    public Observable<VehicleHealthCheck> createHealthCheckEvent(final VehicleHealthCheck check) {
        return Observable.create(new VehicleCheckWebService$3(this, check));
    }

    /**
     * Fetches the container from $5; $4 then turns it into a single array item, handling a null
     * container separately.
     */
    public Observable<VehicleHealthCheck[]> getAllVehicleHealthCheck() {
        return Observable.create(new VehicleCheckWebService$5(this)).flatMap(new VehicleCheckWebService$4(this));

    }
}
