/*
 * Gson adapter that writes a LongId as a bare JSON number and reads it back from the element's
 * string form.
 */
package de.velleren.common.library.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.velleren.common.library.model.LongId;

import java.lang.reflect.Type;

public class LongIdTypeAdapter implements JsonDeserializer, JsonSerializer {
    @Override
    public final JsonElement serialize(Object object, Type type, JsonSerializationContext serializationContext) {
        LongId longId = (LongId) object;
        // A null LongId, a null id and id 0 all give null instead of a number; for example id 42
        // becomes 42 and id 0 becomes null.
        return longId != null && longId.getId() != null && longId.getId() == 0 ? null :
                longId != null && longId.getId() != null ? new JsonPrimitive(longId.getId()) : null;
    }

    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext deserializationContext) {
        // Parses the element's string form, so both 42 and "42" yield id 42; non-numeric text
        // throws NumberFormatException.
        return new LongId(Long.valueOf(element.getAsString()));
    }
}
