/*
 * Builds an Avs list from a JSON array of objects, passing each object's uuidlink field through
 * the Gson context to get a DiaxURI.
 */
package de.velleren.common.library.model.diax.response.misc;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

import java.lang.reflect.Type;

import timber.log.Timber;

public class AvsDeserializer implements JsonDeserializer<Avs> {

    @Override
    public Avs deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonArray array = json.getAsJsonArray();
        Avs avs = new Avs(array.size());
        for (int index = 0; index < array.size(); index++) {
            // Each element must be a JSON object; entries whose uuidlink yields null are logged
            // and skipped, so the list can end up shorter than the array.
            DiaxURI uri = context.deserialize(array.get(index).getAsJsonObject().get("uuidlink"), DiaxURI.class);
            if (uri != null) {
                avs.add(uri);
            } else {
                Timber.d("AvsDeserializer possible but not supported URI: %s", array.get(index));
            }
        }
        return avs;
    }

}
