package de.velleren.common.library.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializer;

import de.velleren.common.library.model.diax.VehicleRequest;

import java.util.Map;

public class VehicleRequestSerializer implements JsonSerializer {
    @Override
    public final JsonElement a(Object object) {
        VehicleRequest vehicleRequest = (VehicleRequest) object;

        // Builds
        // {"classification":{"criterion":[{"type":T,"value":[{"taxonomy":X,"value":[{"code":C}]}]}]}},
        // with one criterion per outer key and one value entry per inner key.
        Map<String, Map<String, String>> requestContent = vehicleRequest.getContent();

        JsonObject mainObjWrapper = new JsonObject();
        JsonObject classification = new JsonObject();
        JsonArray criterion = new JsonArray();

        classification.a("criterion", criterion);
        mainObjWrapper.a("classification", classification);

        // A null content map throws NullPointerException here.
        for (String eachClassificationType : requestContent.keySet()) {
            JsonObject criterionObj = new JsonObject();

            criterionObj.a("type", eachClassificationType);

//      values
            Map<String, String> codesMap = requestContent.get(eachClassificationType);

            JsonArray value = new JsonArray();

            for (String eachTaxonomy : codesMap.keySet()) {
//              taxonomy
                JsonObject valueEntity = new JsonObject();
                valueEntity.a("taxonomy", eachTaxonomy);
//              codes
                JsonArray codeArray = new JsonArray();
                // Each taxonomy maps to exactly one code, yet the code is still wrapped in a
                // one-element array.
                JsonObject code = new JsonObject();
                code.a("code", codesMap.get(eachTaxonomy));
                codeArray.a(code);

                valueEntity.a("value", codeArray);

                value.a(valueEntity);
            }
//          add values
            criterionObj.a("value", value);
//          add classification type
            criterion.a(criterionObj);
        }
        return mainObjWrapper;
    }
}
