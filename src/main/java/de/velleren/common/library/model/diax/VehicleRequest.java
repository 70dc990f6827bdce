/*
 * Collects lookup criteria as a two-level map, keyed first by table id and then by content id, for
 * use in the content request objects. The Factory fills the single table T_IDENT from a garage
 * vehicle's classification keys.
 */
package de.velleren.common.library.model.diax;

import android.support.v4.util.ArrayMap;

import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleKey;

import java.util.Map;

public class VehicleRequest {
    /**
     * ArrayMap is used for both levels, and getContent returns this same map, so callers can
     * change it.
     */
    private final Map<String, Map<String, String>> content = new ArrayMap<>();

    /**
     * Creates the inner map on the first criterion for a table. A repeated contentId in the same
     * table replaces the earlier value.
     */
    public void addCriteria(String tableId, String contentId, String value) {
        if (content.containsKey(tableId)) {
            content.get(tableId).put(contentId, value);
        } else {
            Map<String, String> entry = new ArrayMap<>();
            entry.put(contentId, value);
            content.put(tableId, entry);
        }
    }

    public Map<String, Map<String, String>> getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "VehicleRequest{" +
                "content=" + content +
                '}';
    }

    public static class Factory {
        public static VehicleRequest create(GarageVehicle vehicle) {
            final VehicleRequest request = new VehicleRequest();

            // Each key goes into table T_IDENT, with "_IDENT" removed from its key type's enum
            // name, so a type named X_IDENT is stored as X. Two keys of the same type keep only
            // the last value, and a null classification throws.
            VehicleKey[] keys = vehicle.getVehicleClassification().getAllVehicleKeys();
            for (int i = 0; i < keys.length; i++) {
                request.addCriteria(
                        "T_IDENT",
                        keys[i].getKeyType().name().replace("_IDENT", ""),
                        keys[i].getKeyValue());
            }

            return request;
        }
    }
}
