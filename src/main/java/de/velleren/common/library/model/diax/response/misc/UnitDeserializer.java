/*
 * Reads a Unit from a JSON object's description fields, preferring shortdesc, then isodesc, then
 * localdesc.
 */
package de.velleren.common.library.model.diax.response.misc;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import timber.log.Timber;

public class UnitDeserializer implements JsonDeserializer<Unit> {

    @Override
    public Unit deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Unit unit = null;


        // Any failure, such as a non-object element or an absent localdesc, is caught and logged
        // at info level, leaving unit null. Unrecognized text also gives null through parseValue.
        try {
            if (json.getAsJsonObject().has("shortdesc")) {
                unit = Unit.parseValue(json.getAsJsonObject().get("shortdesc").getAsString());
            } else if (json.getAsJsonObject().has("isodesc")) {
                unit = Unit.parseValue(json.getAsJsonObject().get("isodesc").getAsString());
            } else {
                unit = Unit.parseValue(json.getAsJsonObject().get("localdesc").getAsString());
            }
        } catch (Exception exception) {
            Timber.i(exception, "UnitDeserializer: %s", json != null ? json.toString() : null);
        }
        return unit;
    }

}
