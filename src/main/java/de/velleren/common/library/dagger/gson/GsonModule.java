package de.velleren.common.library.dagger.gson;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Provides;

import de.velleren.common.library.gson.LatLngTypeAdapter;
import de.velleren.common.library.gson.LongIdTypeAdapter;
import de.velleren.common.library.gson.TimestampTypeAdapter;
import de.velleren.common.library.gson.VehicleRequestSerializer;
import de.velleren.common.library.model.LongId;
import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.diax.VehicleRequest;

/**
 * Both providers register the same four type adapters and set the same flag. Keep the two lists
 * identical so the only difference stays the extra excludeFieldsWithoutExposeAnnotation() step.
 */
@dagger.Module
public class GsonModule {

    @Provides
    Gson provideGson() {
        GsonBuilder builder = new GsonBuilder()
                .registerTypeAdapter(LatLng.class, new LatLngTypeAdapter())
                .registerTypeAdapter(VehicleRequest.class, new VehicleRequestSerializer())
                .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                .registerTypeAdapter(LongId.class, new LongIdTypeAdapter());
        builder.enableComplexMapKeySerialization();
        // same setup as provideGsonNoExclude, plus the builder's extra excludeFieldsWithoutExposeAnnotation() step
        return builder.excludeFieldsWithoutExposeAnnotation().create();
    }

    @Provides
    Gson provideGsonNoExclude() {
        GsonBuilder builder = new GsonBuilder()
                .registerTypeAdapter(LatLng.class, new LatLngTypeAdapter())
                .registerTypeAdapter(VehicleRequest.class, new VehicleRequestSerializer())
                .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                .registerTypeAdapter(LongId.class, new LongIdTypeAdapter());
        builder.enableComplexMapKeySerialization();
        // No excludeFieldsWithoutExposeAnnotation() step here, unlike provideGson.
        return builder.create();
    }
}
