package de.velleren.common.library.servicebooking.dealership;

import com.android.volley.Request;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.services.webservice.OAuthBaseWebService;
import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.servicebooking.databaseservice.DBServiceBooking;
import de.velleren.common.library.servicebooking.services.LocationRequest;
import de.velleren.common.library.servicebooking.services.ServiceInfoModel;
import de.velleren.common.library.servicebooking.services.ServiceModel;
import de.velleren.common.library.servicebooking.services.ServiceModels;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Dealerships for the service screens: the dealer list imported from the bundled sheet, sorted by
 * distance, the favourites, and the service providers near a location from the web service.
 */
public class DealershipDataProvider {

    private final VellerenLibrary library;
    private final DBServiceBooking serviceBooking;
    private final OAuthBaseWebService webService;

    public DealershipDataProvider(VellerenLibrary library) {
        this.library = library;
        this.serviceBooking = new DBServiceBooking(library.getDatabase().getDatabase());
        this.webService = new OAuthBaseWebService(library.getWebService());
    }

    /**
     * Imports the dealer sheet into the database when it holds no dealers yet; only completes.
     */
    public Observable<String[]> checkDataAndInsert() {
        return serviceBooking.checkDataInDB(library.getContext());
    }

    /**
     * Loads every dealer from the database into the cache the distance methods sort.
     */
    public void getAllDealerShipsFromDB() {
        serviceBooking.getDataFromDB();
    }

    public Observable<List<ServiceModel>> calculatingDistance(double gpsLongitude, double gpsLatitude) {
        return serviceBooking.calculatingDistance(gpsLongitude, gpsLatitude);
    }

    public Observable<List<ServiceModel>> calculatingDistance(double gpsLongitude, double gpsLatitude, int resultSize) {
        return serviceBooking.calculatingDistance(gpsLongitude, gpsLatitude, resultSize);
    }

    public Observable<ServiceInfoModel> getServiceInfoModel(int id) {
        return serviceBooking.getServiceInfoModel(id);
    }

    public Observable<List<ServiceInfoModel>> getFavorites(double gpsLongitude, double gpsLatitude) {
        return serviceBooking.getFavorites(gpsLongitude, gpsLatitude);
    }

    public void saveFavorite(ServiceInfoModel model) {
        serviceBooking.saveFavorite(model);
    }

    public ServiceInfoModel getFavoriteModel(int id) {
        return serviceBooking.getFavoriteModel(id);
    }

    public void deleteFavoriteModel(int id) {
        serviceBooking.deleteFavoriteModel(id);
    }

    /**
     * Service providers near the given location, from the web service.
     */
    public Observable<ServiceModels> callLocation(final LocationRequest locationRequest) {
        return Observable.create(new Observable.OnSubscribe<ServiceModels>() {
            @Override
            public void call(Subscriber<? super ServiceModels> subscriber) {
                webService.callMethod(new GsonRequest<ServiceModels>(Request.Method.POST, webService.getEndpoint().getLocationUrl(),
                        webService.getGson().toJson(locationRequest), ServiceModels.class, subscriber, webService.getHeaders()));
            }
        });
    }
}
