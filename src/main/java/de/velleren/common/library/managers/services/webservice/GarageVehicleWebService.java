/*
 * Exposes the garage endpoints as Rx observables. Each one defers its Volley request until
 * subscription and passes the subscriber to GsonRequest, so the parsed response or the error
 * reaches that subscriber. Reads and adds go to the garage URL, while deletion chains a garage
 * delete with a second delete on the vehicle URL. Headers come from the base class, and the
 * deletes add a JSON content type.
 */
package de.velleren.common.library.managers.services.webservice;

import com.android.volley.Request;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.cars.Garage;
import de.velleren.common.library.model.cars.GarageVehicle;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Class for handling garage service connections.
 *
 */
public class GarageVehicleWebService extends OAuthBaseWebService {

    public GarageVehicleWebService( WebService pService )
    {
        super( pService );
    }

    /**
     * Issues a GET on ".../garage/{user}", and each subscriber triggers its own request.
     */
    public Observable<Garage> getGarage( final long pUserID )
    {
        return Observable.create( new Observable.OnSubscribe<Garage>()
        {
            @Override
            public void call( final Subscriber<? super Garage> pSubscriber )
            {
                final GsonRequest<Garage> theRequest = new GsonRequest<>( Request.Method.GET, getEndpoint().getGarageUrl() + "/garage" + "/" + pUserID, Garage.class, pSubscriber, getHeaders() );
                callMethod( theRequest  );
            }
        } );
    }

    /**
     * The vehicle ID comes before the user ID in the path, so user 7 and vehicle 42 request
     * ".../garageVehicle/42/7".
     */
    public Observable<GarageVehicle> getGarageVehicle( final long pUserID, final long pGarageVehicleID )
    {
        return Observable.create( new Observable.OnSubscribe<GarageVehicle>()
        {
            @Override
            public void call( final Subscriber<? super GarageVehicle> pSubscriber )
            {
                final GsonRequest<GarageVehicle> theRequest = new GsonRequest<>( Request.Method.GET, getEndpoint().getGarageUrl() + "/garageVehicle" + "/" +
                        pGarageVehicleID + "/" + pUserID, GarageVehicle.class, pSubscriber, getHeaders() );
                callMethod( theRequest );
            }
        } );
    }

    /**
     * The vehicle ID is a String here, unlike the long used by getGarageVehicle, and it is reused
     * for the follow-up delete.
     */
    public Observable<GarageVehicle> deleteGarageVehicle( final long pUserID, final String pGarageVehicleID )
    {
        // Headers are fetched once, when this method is called rather than per subscription, so
        // every subscriber of the returned observable sends the same map.
        final Map<String, String> theHeaders = getHeaders();
        theHeaders.put( "Content-Type", "application/json; charset=UTF-8" );

        return Observable.create( new Observable.OnSubscribe<GarageVehicle>()
        {
            @Override
            public void call( final Subscriber<? super GarageVehicle> pSubscriber )
            {
                final GsonRequest<GarageVehicle> theRequest = new GsonRequest<>( Request.Method.DELETE, getEndpoint().getGarageUrl() + "/garageVehicle" + "/" +
                        pGarageVehicleID + "/" + pUserID, GarageVehicle.class, pSubscriber, theHeaders );
                callMethod( theRequest );
            }
        } ).flatMap( new Func1<GarageVehicle,Observable<GarageVehicle>>() {
            @Override
            public Observable<GarageVehicle> call(final GarageVehicle user) {
                return deleteConnectedVehicle(pGarageVehicleID);
            }
        }  );
    }

    /**
     * Removes the vehicle record itself by ID on the vehicle URL, with no user in the path.
     */
    public Observable<GarageVehicle> deleteConnectedVehicle( final String pGarageVehicleID )
    {
        final Map<String, String> theHeaders = getHeaders();
        theHeaders.put( "Content-Type", "application/json; charset=UTF-8" );

        return Observable.create( new Observable.OnSubscribe<GarageVehicle>()
        {
            @Override
            public void call( final Subscriber<? super GarageVehicle> pSubscriber )
            {
                final GsonRequest<GarageVehicle> theRequest = new GsonRequest<>( Request.Method.DELETE, getEndpoint().getVehicleUrl()  + "/vehicle"+ "/" +
                        pGarageVehicleID, GarageVehicle.class, pSubscriber, theHeaders );
                callMethod( theRequest );
            }
        } );
    }

    /**
     * Adds a car to the garage.
     */
    public Observable<GarageVehicle> addGarageVehicle( long pUserID, final GarageVehicle pGarageVehicle ) {
        return Observable.create( new Observable.OnSubscribe<GarageVehicle>()
        {
            @Override
            public void call( final Subscriber<? super GarageVehicle> pSubscriber )
            {
                // Posts the vehicle serialized as JSON, and the server's reply is parsed into the
                // GarageVehicle that is emitted.
                final GsonRequest<GarageVehicle> theRequest = new GsonRequest<>( Request.Method.POST, getEndpoint().getGarageUrl() + "/garageVehicle/", getGson().toJson( pGarageVehicle ), GarageVehicle.class, pSubscriber, getHeaders() );
                callMethod( theRequest );
            }
        } );
    }

}
