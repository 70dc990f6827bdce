/*
 * Gson adapter that writes a map LatLng as an object with two numeric properties, latitude and
 * longtitude, and reads the same shape back.
 */
package de.velleren.common.library.gson;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class LatLngTypeAdapter implements JsonDeserializer, JsonSerializer {
    @Override
    public final JsonElement serialize(Object object, Type type, JsonSerializationContext serializationContext) {
        LatLng latLng = (LatLng) object;
        JsonObject result = new JsonObject();
        result.addProperty("latitude", Double.valueOf(latLng.latitude));
        // deserialize reads this same key, so the two names must stay in step.
        result.addProperty("longtitude", Double.valueOf(latLng.longitude));
        return result;
    }

    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext deserializationContext) {
        // Both properties must be present and numeric; a missing key makes get return null and the
        // getAsDouble call then throws.
        return new LatLng(element.getAsJsonObject().get("latitude").getAsDouble(), element.getAsJsonObject().get("longtitude").getAsDouble());
    }
}
