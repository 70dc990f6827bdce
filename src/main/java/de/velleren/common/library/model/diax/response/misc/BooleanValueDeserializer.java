/*
 * Reads an on/off flag from a JSON object into a BooleanValue, using a boolean status field first
 * and a text stringvalue field second.
 */
package de.velleren.common.library.model.diax.response.misc;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import timber.log.Timber;

public class BooleanValueDeserializer implements JsonDeserializer<BooleanValue> {

    @Override
    public BooleanValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {


        final JsonObject boolObject = json.getAsJsonObject();
        final BooleanValue booleanValue = new BooleanValue();
        if (boolObject.has("status")) {
            booleanValue.status = boolObject.get("status").getAsBoolean();
        } else if (boolObject.has("stringvalue")) {
            switch (boolObject.get("stringvalue").getAsString()) {
                case "ON":
                case "STATUS_ON":
                    booleanValue.status = true;
                    break;
                case "OFF":
                case "STATUS_OFF":
                    booleanValue.status = false;
                    break;
                // An unrecognized string returns null, not a flagged object.
                default:
                    Timber.e("BooleanValueDeserializer can't serialze: ", json);
                    booleanValue.setIsMissing(true);
                    return null;
            }
        } else {
            Timber.e("BooleanValueDeserializer can't serialze: ", json);
            booleanValue.setIsMissing(true);
        }
        return booleanValue;
    }

}
