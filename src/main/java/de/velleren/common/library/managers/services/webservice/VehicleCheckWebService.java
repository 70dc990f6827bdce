package de.velleren.common.library.managers.services.webservice;

import com.android.volley.Request;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.cars.VehicleHealthCheck;
import de.velleren.common.library.model.cars.VehicleHealthCheckContainer;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Health checks live under "/healthCheck" of getVehicleDatalogUrl(). Each observable sends its
 * request only when subscribed, once per subscriber.
 */
public class VehicleCheckWebService extends OAuthBaseWebService {


    public VehicleCheckWebService(WebService webService) {
        super(webService);
    }

    public Observable<VehicleHealthCheck> getVehicleHealthCheck(final long checkId) {
        return Observable.create(new GetVehicleHealthCheck(this, checkId));
    }

    public Observable<VehicleHealthCheck> updateVehicleHealthCheck(final VehicleHealthCheck check) {
        return Observable.empty();
    }

    public Observable<VehicleHealthCheck> deleteVehicleHealthCheck(final long checkId) {
        return Observable.create(new DeleteVehicleHealthCheck(this, checkId));
    }

    public Observable<VehicleHealthCheck> createHealthCheckEvent(final VehicleHealthCheck check) {
        return Observable.create(new CreateHealthCheckEvent(this, check));
    }

    /**
     * Fetches the container from GetPositiveHealthChecks; UnwrapHealthChecks then turns it into a single array item, handling a null
     * container separately.
     */
    public Observable<VehicleHealthCheck[]> getAllVehicleHealthCheck() {
        return Observable.create(new GetPositiveHealthChecks(this)).flatMap(new UnwrapHealthChecks(this));

    }

    private static class GetVehicleHealthCheck implements Observable.OnSubscribe<VehicleHealthCheck> {

        final VehicleCheckWebService owner;
        final long checkId;

        GetVehicleHealthCheck(VehicleCheckWebService webService, long l) {
            owner = webService;
            checkId = l;
        }

        @Override
        public void call(Subscriber<? super VehicleHealthCheck> subscriber) {
            // The long id is appended in decimal, so 42 gives "/healthCheck/check/42". Zero and
            // negative ids are not checked.
            owner.callMethod(new GsonRequest(Request.Method.GET, owner.getEndpoint().getVehicleDatalogUrl() + "/healthCheck/check/" + checkId, VehicleHealthCheck.class, subscriber, owner.getHeaders()));
        }
    }

    private static class DeleteVehicleHealthCheck implements Observable.OnSubscribe<VehicleHealthCheck> {

        final VehicleCheckWebService owner;
        final long checkId;

        DeleteVehicleHealthCheck(VehicleCheckWebService webService, long l) {
            owner = webService;
            checkId = l;
        }

        @Override
        public void call(Subscriber<? super VehicleHealthCheck> subscriber) {
            // Same URL as the read in GetVehicleHealthCheck. Only the code, 3 here instead of 0, distinguishes this
            // request.
            owner.callMethod(new GsonRequest(Request.Method.DELETE, owner.getEndpoint().getVehicleDatalogUrl() + "/healthCheck/check/" + checkId, VehicleHealthCheck.class, subscriber, owner.getHeaders()));
        }
    }

    private static class CreateHealthCheckEvent implements Observable.OnSubscribe<VehicleHealthCheck> {

        final VehicleCheckWebService owner;
        final VehicleHealthCheck check;

        CreateHealthCheckEvent(VehicleCheckWebService webService, VehicleHealthCheck vehicleHealthCheck) {
            owner = webService;
            check = vehicleHealthCheck;
        }

        @Override
        public void call(Subscriber<? super VehicleHealthCheck> subscriber) {
            // Sends POST to the collection path, which has no id. Unlike the reminder calls, the
            // body is serialized with the explicit VehicleHealthCheck type.
            owner.callMethod(new GsonRequest(Request.Method.POST, owner.getEndpoint().getVehicleDatalogUrl() + "/healthCheck/check", owner.getGson().toJson(check, VehicleHealthCheck.class), VehicleHealthCheck.class, subscriber, owner.getHeaders()));
        }
    }

    private static class UnwrapHealthChecks implements Func1<VehicleHealthCheckContainer, Observable<VehicleHealthCheck[]>> {

        final VehicleCheckWebService owner;

        UnwrapHealthChecks(VehicleCheckWebService webService) {
            owner = webService;
        }

        /**
         * A null container never reaches getHealthChecks and takes the Observable.empty() branch instead.
         * A container holding a null array still emits that null.
         */
        @Override
        public Observable<VehicleHealthCheck[]> call(VehicleHealthCheckContainer healthCheckContainer) {
            // emits the whole array as a single item
            return healthCheckContainer != null?Observable.just(healthCheckContainer.getHealthChecks()):Observable.empty();
        }
    }

    private static class GetPositiveHealthChecks implements Observable.OnSubscribe<VehicleHealthCheckContainer> {

        final VehicleCheckWebService owner;

        GetPositiveHealthChecks(VehicleCheckWebService webService) {
            owner = webService;
        }

        @Override
        public void call(Subscriber<? super VehicleHealthCheckContainer> subscriber) {
            // Reads the container with GET from "/healthCheck/getPositiveChecks". The result stays
            // wrapped in the container until UnwrapHealthChecks unwraps it.
            owner.callMethod(new GsonRequest(Request.Method.GET, owner.getEndpoint().getVehicleDatalogUrl() + "/healthCheck/getPositiveChecks", VehicleHealthCheckContainer.class, subscriber, owner.getHeaders()));
        }
    }
}
