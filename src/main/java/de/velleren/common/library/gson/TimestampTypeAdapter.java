/*
 * Gson adapter that stores a Timestamp as one JSON string made by its serialize method and
 * rebuilds it with Timestamp.parseDate.
 */
package de.velleren.common.library.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.velleren.common.library.model.Timestamp;

import java.lang.reflect.Type;

public class TimestampTypeAdapter implements JsonDeserializer, JsonSerializer {
    @Override
    public final JsonElement serialize(Object object, Type type, JsonSerializationContext serializationContext) {
        Timestamp timestamp = (Timestamp) object;
        // The string format is defined by Timestamp, so serialize and parseDate must agree for
        // values to round-trip.
        return new JsonPrimitive(timestamp.serialize());
    }

    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext deserializationContext) {
        return Timestamp.parseDate(element.getAsString());
    }
}
