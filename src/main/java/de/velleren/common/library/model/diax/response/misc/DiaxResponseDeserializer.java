/*
 * Turns a Gson tree into the matching DiaxResponse subtype. The class is chosen by which top-level
 * key is present and, for av payloads, by the link and uuidlink strings of the first entry. The
 * chosen subtype is decoded by handing the JSON back to the Gson context, so that subtype's own
 * adapters run. Input that matches nothing is logged and yields null. createMissing builds an
 * empty instance of the subtype for a URI, flagged missing.
 */
package de.velleren.common.library.model.diax.response.misc;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.model.diax.response.DiaxResponse;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;

import java.lang.reflect.Type;

import timber.log.Timber;

public class DiaxResponseDeserializer implements JsonDeserializer<DiaxResponseBase> {

    /**
     * Uses ==, so it matches only the exact DiaxURI instances listed. Any other URI, including
     * EFR, MAF, MAP, IAT and DISTANCE_TRAVELED_SINCE_DTCS_CLEARED, gives null. OIL_PRESSURE maps
     * to OilWarningLamp, the same pairing deserialize uses.
     */
    private static DiaxResponseBase createMissingResponse(DiaxURI uri) {
        if (uri == DiaxURI.VEHICLE_SPEED)
            return new DiaxResponse.VehicleSpeed();
        if (uri == DiaxURI.ENGINE_SPEED)
            return new DiaxResponse.RPM();
        if (uri == DiaxURI.MILEAGE)
            return new DiaxResponse.Mileage();
        if (uri == DiaxURI.BATTERY_VOLTAGE)
            return new DiaxResponse.Battery();
        if (uri == DiaxURI.FUEL_LEVEL)
            return new DiaxResponse.FuelLevel();
        if (uri == DiaxURI.FUEL_AVG_CONSUMPTION)
            return new DiaxResponse.FuelConsumption();
        if (uri == DiaxURI.FUEL_LEVEL_PERCENT)
            return new DiaxResponse.FuelLevelPercent();
        if (uri == DiaxURI.NEXT_SERVICE_INTERVAL_DISTANCE)
            return new DiaxResponse.NextServiceIntervalDistance();
        if (uri == DiaxURI.NEXT_SERVICE_INTERVAL_DAYS)
            return new DiaxResponse.NextServiceIntervalDays();
        if (uri == DiaxURI.OIL_LEVEL)
            return new DiaxResponse.OilLevel();
        if (uri == DiaxURI.OIL_PRESSURE)
            return new DiaxResponse.OilWarningLamp();
        if (uri == DiaxURI.DTC)
            return new DiaxResponse.DTC();
        return null;

    }

    /**
     * Callers must handle null: a URI with no mapping returns null, and no flag is set.
     */
    public static DiaxResponseBase createMissing(DiaxURI uri) {
        DiaxResponseBase response = createMissingResponse(uri);
        if (response != null) {
            response.setMissing(true);
        }
        return response;
    }

    @Override
    public DiaxResponseBase deserialize(JsonElement jSon, Type typeOfT, JsonDeserializationContext context) {

        final DiaxResponseBase response;

        final JsonObject jSonObject = jSon.getAsJsonObject();

        // Keys are tested in a fixed order, so an object that holds both av and avs is read as av.
        if (jSonObject.has("av")) {
            // Only the first element of the av array is decoded and the rest are ignored; an empty
            // array throws here.
            final JsonObject responseObject = jSon.getAsJsonObject().get("av").getAsJsonArray().get(0).getAsJsonObject();
            final String link = responseObject.get("link").getAsString();
            // Starts as an empty string so the equals checks below need no null guard; they just
            // fail to match when uuidlink is absent.
            String uuidLink = "";
            // The EFR, MAF, MAP and IAT link tests are in the same else-if chain, so they run only
            // when uuidlink is missing. They return the inner object, decoded directly.
            if (responseObject.get("uuidlink") != null) {
                uuidLink = responseObject.get("uuidlink").getAsString();
            } else if (link.equals(DiaxURI.EFR.toString())) {
                return context.deserialize(responseObject, DiaxResponse.EFR.class);
            } else if (link.equals(DiaxURI.MAF.toString())) {
                return context.deserialize(responseObject, DiaxResponse.MAF.class);
            } else if (link.equals(DiaxURI.MAP.toString())) {
                return context.deserialize(responseObject, DiaxResponse.MAP.class);
            } else if (link.equals(DiaxURI.IAT.toString())) {
                return context.deserialize(responseObject, DiaxResponse.IAT.class);
            }
            // Speed and RPM match on either link or uuidlink; every later case matches uuidlink
            // only. Example: with {"av":[{"link":L,"uuidlink":U}]} and U equal to
            // MILEAGE.toString(), the first two tests fail and the entry decodes as Mileage.
            if (link.equals(DiaxURI.VEHICLE_SPEED.toString()) || uuidLink.equals(DiaxURI.VEHICLE_SPEED.toString())) {
                response = context.deserialize(responseObject, DiaxResponse.VehicleSpeed.class);
            } else if (link.equals(DiaxURI.ENGINE_SPEED.toString()) || uuidLink.equals(DiaxURI.ENGINE_SPEED.toString())) {
                response = context.deserialize(responseObject, DiaxResponse.RPM.class);
            } else if (uuidLink.equals(DiaxURI.MILEAGE.toString())) {
                response = context.deserialize(responseObject, DiaxResponse.Mileage.class);
            } else if (uuidLink.equals(DiaxURI.BATTERY_VOLTAGE.toString())) {
                response = context.deserialize(responseObject, DiaxResponse.Battery.class);
            } else if (uuidLink.equals(DiaxURI.FUEL_LEVEL.toString())) {
                response = context.deserialize(responseObject, DiaxResponse.FuelLevel.class);
            } else if (uuidLink.equals(DiaxURI.FUEL_AVG_CONSUMPTION.toString())) {
                response = context.deserialize(responseObject, DiaxResponse.FuelConsumption.class);
            } else if (uuidLink.equals(DiaxURI.FUEL_LEVEL_PERCENT.toString())) {
                response = context.deserialize(responseObject, DiaxResponse.FuelLevelPercent.class);
            } else if (uuidLink.equals(DiaxURI.NEXT_SERVICE_INTERVAL_DISTANCE.toString())) {
                response = context.deserialize(responseObject, DiaxResponse.NextServiceIntervalDistance.class);
            } else if (uuidLink.equals(DiaxURI.NEXT_SERVICE_INTERVAL_DAYS.toString())) {
                response = context.deserialize(responseObject, DiaxResponse.NextServiceIntervalDays.class);
            } else if (uuidLink.equals(DiaxURI.OIL_LEVEL.toString())) {
                response = context.deserialize(responseObject, DiaxResponse.OilLevel.class);
            } else if (uuidLink.equals(DiaxURI.OIL_PRESSURE.toString())) {
                response = context.deserialize(responseObject, DiaxResponse.OilWarningLamp.class);
            } else if (uuidLink.equals(DiaxURI.DISTANCE_TRAVELED_SINCE_DTCS_CLEARED.toString())) {
                response = context.deserialize(responseObject, DiaxResponse.DistanceSinceDTCCLR.class);
            } else {
                Timber.e("DiaxResponseDeserializer failed at : %s", jSon);
                response = null;
            }
        } else if (jSonObject.has("avs")) {
            // AVS, DTC and the top-level sensor keys decode the whole object, not an inner entry.
            response = context.deserialize(jSonObject, DiaxResponse.AVS.class);
        } else if (jSonObject.has("dtcs")) {
            response = context.deserialize(jSon, DiaxResponse.DTC.class);
        } else if (jSonObject.has("EFR")) {
            response = context.deserialize(jSon, DiaxResponse.EFR.class);
        } else if (jSonObject.has("MAF")) {
            response = context.deserialize(jSon, DiaxResponse.MAF.class);
        } else if (jSonObject.has("MAP")) {
            response = context.deserialize(jSon, DiaxResponse.MAP.class);
        } else if (jSonObject.has("IAT")) {
            response = context.deserialize(jSon, DiaxResponse.IAT.class);
        } else {
            Timber.e("DiaxResponseDeserializer failed at : %s", jSon);
            response = null;
        }

        return response;
    }

}
