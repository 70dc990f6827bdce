/*
 * Wraps the median fuel price endpoint as a lazy Rx stream. Each subscription builds a PUT request
 * whose path carries the fuel type and provider, and whose body is the request object serialized
 * by the shared Gson. The request is then handed to the base class for sending.
 */
package de.velleren.common.library.managers.services.webservice;

import com.android.volley.Request;

import de.velleren.common.library.managers.services.webservice.volley.GsonRequest;
import de.velleren.common.library.model.fuelcosts.FuelCostContainer;
import de.velleren.common.library.model.fuelcosts.FuelPriceRequest;

import rx.Observable;
import rx.Subscriber;

public class FuelPricesWebService extends OAuthBaseWebService
{
	public FuelPricesWebService( WebService pService )
	{
		super( pService );
	}

	public Observable<FuelCostContainer> getMedianFuelPrice( final String pFuelType, final String pProvider, final FuelPriceRequest pBody )
	{
		return Observable.create( new Observable.OnSubscribe<FuelCostContainer>()
		{
			public void call( final Subscriber<? super FuelCostContainer> pSubscriber )
			{
				// The path parts are joined unencoded, so fuel type "diesel" and provider "a"
				// produce ".../medianFuelPrice/diesel/a".
				final GsonRequest<FuelCostContainer> theRequest =
					new GsonRequest<>( Request.Method.PUT, getEndpoint().getFuelUrl() + "/medianFuelPrice/" + pFuelType + "/" + pProvider, getGson().toJson( pBody, FuelPriceRequest.class), FuelCostContainer.class, pSubscriber, getHeaders() );
				callMethod( theRequest );
			}
		} );
	}
}
