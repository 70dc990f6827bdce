/*
 * Reads the JSON element as a string and resolves it with DiaxURI.getFromString; a JSON object or
 * array throws from getAsString.
 */
package de.velleren.common.library.model.diax.response.misc;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

import java.lang.reflect.Type;

public class DiaxUriDeserializer implements JsonDeserializer<DiaxURI> {

    @Override
    public DiaxURI deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return DiaxURI.getFromString(json.getAsString());
    }

}
