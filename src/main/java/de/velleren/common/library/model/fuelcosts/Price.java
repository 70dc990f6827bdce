/*
 * Holds one fuel price result: the amount with its currency, when it is valid from and when it was
 * last updated, and the station, provider and fuel type it belongs to. Its fields can only be
 * read, through getters.
 */
package de.velleren.common.library.model.fuelcosts;

import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.Timestamp;

/**
 * Represents the fuel price response from the backend
 */
public class Price {
    @Expose
    private FuelPrice price;
    @Expose
    private Timestamp validFrom;
    @Expose
    private Timestamp lastUpdate;
    /**
     * Primitive int, so a missing station id reads as 0.
     */
    @Expose
    private int stationId;
    @Expose
    private String provider;
    @Expose
    private String fuelType;

    public FuelPrice getPrice() {
        return price;
    }

    public Timestamp getValidFrom() {
        return validFrom;
    }

    public Timestamp getLastUpdate() {
        return lastUpdate;
    }

    public int getStationId() {
        return stationId;
    }

    public String getProvider() {
        return provider;
    }

    public String getFuelType() {
        return fuelType;
    }
}
