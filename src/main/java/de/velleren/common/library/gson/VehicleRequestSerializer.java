/*
 * Gson serializer that turns a VehicleRequest's nested map, classification type to taxonomy to
 * code, into classification.criterion. Each outer key becomes one criterion object whose value
 * list holds one entry per taxonomy. Each taxonomy entry's value is an array with a single code
 * object.
 */
package de.velleren.common.library.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.velleren.common.library.model.diax.VehicleRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class VehicleRequestSerializer implements JsonSerializer {
    @Override
    public final JsonElement serialize(Object object, Type type, JsonSerializationContext serializationContext) {
        VehicleRequest vehicleRequest = (VehicleRequest) object;

        Map<String, Map<String, String>> requestContent = vehicleRequest.getContent();

        JsonObject mainObjWrapper = new JsonObject();
        JsonObject classification = new JsonObject();
        JsonArray criterion = new JsonArray();

        // The empty criterion array is attached before it is filled; later adds still show up
        // because the same array object is shared, and an empty content map yields an empty
        // criterion list.
        classification.add("criterion", criterion);
        mainObjWrapper.add("classification", classification);

        // Example: {make: {brand: A1}} becomes criterion [{type: make, value: [{taxonomy: brand,
        // value: [{code: A1}]}]}]; entry order follows the maps' own iteration order.
        for (String eachClassificationType : requestContent.keySet()) {
            JsonObject criterionObj = new JsonObject();

            criterionObj.addProperty("type", eachClassificationType);

//      values
            Map<String, String> codesMap = requestContent.get(eachClassificationType);

            JsonArray value = new JsonArray();

            for (String eachTaxonomy : codesMap.keySet()) {
//              taxonomy
                JsonObject valueEntity = new JsonObject();
                valueEntity.addProperty("taxonomy", eachTaxonomy);
//              codes
                JsonArray codeArray = new JsonArray();
                JsonObject code = new JsonObject();
                code.addProperty("code", codesMap.get(eachTaxonomy));
                codeArray.add(code);

                valueEntity.add("value", codeArray);

                value.add(valueEntity);
            }
//          add values
            criterionObj.add("value", value);
//          add classification type
            criterion.add(criterionObj);
        }
        return mainObjWrapper;
    }
}
