/*
 * Builds a Value from the numbervalue field of a JSON object.
 */
package de.velleren.common.library.model.diax.response.misc;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class ValueDeserializer implements JsonDeserializer<Value> {

    @Override
    public Value deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {


        final JsonObject valueObject = json.getAsJsonObject();
        final Value value = new Value();
        if (valueObject.has("numbervalue")) {
            value.v = valueObject.get("numbervalue").getAsDouble();
        } else {
            value.v = -10000;
            value.setIsMissing(true);
        }
        return value;
    }

}
