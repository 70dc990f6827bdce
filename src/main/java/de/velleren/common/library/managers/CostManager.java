/*
 * Supplies fuel prices per liter. It tries a price cached in shared preferences for up to 72
 * hours, then a median price from the fuel price web service, then a fixed constant per fuel type.
 * getCurrentGasPrice carries that path and writes a fresh web price back to the cache. syncPrices
 * and getCurrentGasPriceFunc run it for many vehicles or inside a vehicle stream.
 * getLastRefuelingPriceForVehicle answers synchronously from the refueling database or the cache.
 */
package de.velleren.common.library.managers;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import de.velleren.common.library.managers.services.databaseservice.DatabaseService;
import de.velleren.common.library.managers.services.databaseservice.RefuelingDatabaseService;
import de.velleren.common.library.managers.services.webservice.FuelPricesWebService;
import de.velleren.common.library.managers.services.webservice.WebService;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.fuelcosts.FuelCostContainer;
import de.velleren.common.library.model.fuelcosts.FuelPriceRequest;
import de.velleren.common.library.model.fuelcosts.Price;
import de.velleren.common.library.model.prefs.StringPreference;
import de.velleren.common.library.model.trip.Refueling;
import de.velleren.common.library.sync.SyncStatus;
import de.velleren.common.library.sync.SyncType;

import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorToObservableList;

public class CostManager extends BaseManager {
    public static final float GASOLINE_FUEL_COST_FALLBACK = 5.88f;
    public static final String COST_MAPPING_GASOLINE = "ft_e10";
    public static final float DIESEL_FUEL_COST_FALLBACK = 1.15f;
    /**
     * Prefix of the preference key. The raw criteria string is appended, so each criteria value
     * gets its own cache entry.
     */
    public static final String FUEL_PRICE_PREFERENCE_KEY = "fuelPrice";
    public static final String COST_MAPPING_DIESEL = "ft_diesel";
    /**
     * 72 h in milliseconds: 72 × 60 × 60 × 1000 = 259,200,000, which still fits in an int.
     */
    private static final int FUEL_COST_CACHE_DURATION = 72 * 60 * 60 * 1000;
    private final FuelPricesWebService fuelPricesWebService;
    private final RefuelingDatabaseService refuelingDatabaseService;
    private final Context context;

    public CostManager(final WebService webService, final DatabaseService databaseService, final Gson gson, final Context context) {
        super(webService, databaseService, gson);
        this.context = context;
        refuelingDatabaseService = new RefuelingDatabaseService(databaseService.getDatabase());
        fuelPricesWebService = new FuelPricesWebService(webService);
    }

    /**
     * Lowercases with a German locale before the substring test. "Diesel" or "BIODIESEL" map to
     * the diesel code, while null and every other value, such as "Super", map to the gasoline
     * code.
     */
    private static String formatFuelType(String fuelTypeCriteria) {
        return ((fuelTypeCriteria != null) && fuelTypeCriteria.toLowerCase(Locale.GERMAN).contains("diesel")) ? COST_MAPPING_DIESEL : COST_MAPPING_GASOLINE;
    }

    private static Float getCachedFuelPrice(final StringPreference stringPreference, final Gson gson) {
        Float result;
        String cachedPrice = stringPreference.get();
        if (TextUtils.isEmpty(cachedPrice)) {
            result = null;
        } else {
            CostCache costCache = gson.fromJson(cachedPrice, CostCache.class);
            // Age check against the stored write time. A price saved 10 h ago is returned and one
            // saved 80 h ago yields null, but the entry stays in the preferences until it is
            // overwritten.
            result = ((System.currentTimeMillis() - costCache.timestamp) < FUEL_COST_CACHE_DURATION) ? costCache.price : null;
        }
        return result;
    }

    static void setCachedFuelPrice(final float aFloat, final StringPreference stringPreference, final Gson gson) {
        CostCache costCache = new CostCache(System.currentTimeMillis(), aFloat);
        stringPreference.set(gson.toJson(costCache, CostCache.class));
    }

    public Observable<Float> getCurrentGasPrice(String fuelTypeCriteria) {
        // The key uses the unmapped criteria, so "Diesel" and "diesel" get separate entries that
        // share one web code. A null criteria gives the key suffix "null".
        final StringPreference preference = new StringPreference(AccountManager.getPreferences(context), FUEL_PRICE_PREFERENCE_KEY + fuelTypeCriteria);
        final String fuelType = formatFuelType(fuelTypeCriteria);
        // The first entry of the median price list becomes the result. An empty list throws inside
        // map, and that or any request error turns into an empty stream, so this branch never
        // fails the caller.
        final Observable<Float> mappingFuelCost = fuelPricesWebService
                .getMedianFuelPrice(fuelType, "mdm", new FuelPriceRequest(fuelType, "mdm", null))
                .map(new Func1<FuelCostContainer, Float>() {
                    @Override
                    public Float call(FuelCostContainer fuelCostContainer) {
                        Price firstPrice = fuelCostContainer.getPrice().get(0);
                        return firstPrice.getPrice().getValue();
                    }
                }).onErrorResumeNext(Observable.empty());
        // cached price first, then the web price; the first non-null one is used, and stored when
        // it is not the cached one
        return Observable.concat(
                Observable.just(getCachedFuelPrice(preference, getGson())),
                mappingFuelCost)
                .filter(new Func1<Float, Boolean>() {
                    // The cached value is read when getCurrentGasPrice is called, not on
                    // subscription. Dropping null lets a cache miss fall through to the web, and
                    // take(1) stops at the first survivor, so a cached price means the web branch
                    // is never subscribed.
                    @Override
                    public Boolean call(Float aFloat) {
                        return aFloat != null;
                    }
                })
                .take(1)
                .doOnNext(new Action1<Float>() {
                    // Re-reading the cache tells the two sources apart without a flag.
                    // defaultIfEmpty comes after this step, so a fallback constant is emitted but
                    // never stored, and the next call tries the web again.
                    @Override
                    public void call(Float aFloat) {
                        if (getCachedFuelPrice(preference, getGson()) == null) {
                            setCachedFuelPrice(aFloat, preference, getGson());
                        }
                    }
                })
                .defaultIfEmpty(fuelType.equals(COST_MAPPING_DIESEL) ? DIESEL_FUEL_COST_FALLBACK : GASOLINE_FUEL_COST_FALLBACK);
    }

    /**
     * The latest refueling's cost per liter wins, then the cached price for the vehicle's fuel
     * type criteria, then the gasoline fallback. The cache branch reads the criteria through the
     * connected vehicle, so it needs one that is not null.
     */
    public float getLastRefuelingPriceForVehicle(GarageVehicle vehicle) {
        float last;

        Refueling refuel = refuelingDatabaseService.getLastRefueling(vehicle.getVehicleId());
        if (refuel != null) {
            last = refuel.getCostsPerLiter();
        } else {
            final StringPreference preference = new StringPreference(AccountManager.getPreferences(context), FUEL_PRICE_PREFERENCE_KEY + vehicle.getConnectedVehicle().getVehicleClassification().getFuelTypeCriteria().getValue());
            Float cachedFuelPrice = getCachedFuelPrice(preference, getGson());
            if (cachedFuelPrice != null) {
                last = cachedFuelPrice.floatValue();
            } else {
                last = GASOLINE_FUEL_COST_FALLBACK;
            }
        }

        return last;
    }

    /**
     * Collects every vehicle first, so nothing is requested until the source completes. Example:
     * three vehicles, one without a connected vehicle, give two FUEL statuses, since each
     * getCurrentGasPrice stream yields one price (cached, web or fallback). A null source gives a
     * single ERROR status.
     */
    public Observable<SyncStatus> syncPrices(final Observable<GarageVehicle> garageVehicleObs) {
        final Observable<SyncStatus> syncStatusObs;
        if (garageVehicleObs == null) {
            syncStatusObs = Observable.just(new SyncStatus(SyncType.ERROR));
        } else {
            syncStatusObs = garageVehicleObs
                    .lift(OperatorToObservableList.<GarageVehicle>instance())
                    .flatMap(new Func1<List<GarageVehicle>, Observable<SyncStatus>>() {
                        @Override
                        public Observable<SyncStatus> call(final List<GarageVehicle> garageVehicles) {
                            // An empty list requests no price.
                            Observable<Float> results = Observable.<Float>empty();

                            for (int i = 0; i < garageVehicles.size(); i++) {
                                // Vehicles that have no connected vehicle are
                                // skipped and request no price.
                                if (garageVehicles.get(i).getConnectedVehicle() == null) {
                                    continue;
                                }
                                results = Observable.merge(results, getCurrentGasPrice(garageVehicles.get(i).getConnectedVehicle().getVehicleClassification().getFuelTypeCriteria().getValue()));
                            }

                            // The price value is discarded and only its arrival counts. An error
                            // in any merged stream replaces the rest with one ERROR status and
                            // ends the stream.
                            return results.map(new Func1<Float, SyncStatus>() {
                                @Override
                                public SyncStatus call(Float aFloat) {
                                    return new SyncStatus(SyncType.FUEL);
                                }
                            }).onErrorReturn(new Func1<Throwable, SyncStatus>() {
                                @Override
                                public SyncStatus call(Throwable throwable) {
                                    return new SyncStatus(SyncType.ERROR);
                                }
                            });
                        }
                    });
        }
        return syncStatusObs;
    }

    /**
     * Returns a function for flatMap chains. It fetches the price for the captured connected
     * vehicle, which fills the cache as a side effect, and then passes the garage vehicle through
     * unchanged. The fuel type comes from the captured argument, not from the incoming vehicle. A
     * null argument fetches nothing, and errors never drop the vehicle.
     */
    public Func1<GarageVehicle, Observable<GarageVehicle>> getCurrentGasPriceFunc(final ConnectedVehicle connectedVehicle) {
        return new Func1<GarageVehicle, Observable<GarageVehicle>>() {
            @Override
            public Observable<GarageVehicle> call(final GarageVehicle garageVehicle) {
                if (connectedVehicle != null) {
                    return getCurrentGasPrice(connectedVehicle.getVehicleClassification().getFuelTypeCriteria().getValue())
                            .flatMap(new Func1<Float, Observable<GarageVehicle>>() {
                                @Override
                                public Observable<GarageVehicle> call(Float aFloat) {
                                    return Observable.just(garageVehicle);
                                }
                            }).onErrorResumeNext(new Func1<Throwable, Observable<? extends GarageVehicle>>() {
                                @Override
                                public Observable<? extends GarageVehicle> call(Throwable throwable) {
                                    return Observable.just(garageVehicle);
                                }
                            });
                } else {
                    return Observable.just(garageVehicle);
                }
            }
        };
    }

    static class CostCache {
        @Expose
        private long timestamp;
        @Expose
        private float price;

        CostCache(final long timestamp, final float price) {
            this.timestamp = timestamp;
            this.price = price;
        }
    }

}
