/*
 * Serializes a sample through the web Gson from GsonModule and parses the output as a JsonObject
 * to check each key. It then reads a hand-written backend JSON string back into the same sample
 * type.
 */
package de.velleren.common.library.dagger.gson;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;

import de.velleren.common.library.model.LongId;
import de.velleren.common.library.model.Timestamp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The web Gson's JSON conventions: LatLng under "latitude"/"longtitude", timestamps as date
 * strings read back to the same instant, id 0 sent as null, and only @Expose fields.
 */
public class GsonModuleTest {

    static class Sample {
        @Expose
        LatLng position;
        @Expose
        Timestamp modified;
        @Expose
        LongId eventId;
        String localOnly = "x";
    }

    @Test
    public void webGsonWritesAndReadsTheBackendFormat() {
        Gson gson = new GsonModule().provideGson();
        Sample sample = new Sample();
        sample.position = new LatLng(52.5, 13.4);
        // The same instant as the date string in the read half below, so both directions are
        // checked against one value.
        sample.modified = new Timestamp(1451703845000L);
        sample.eventId = new LongId(0L);

        JsonObject json = new JsonParser().parse(gson.toJson(sample)).getAsJsonObject();
        assertEquals(52.5, json.getAsJsonObject("position").get("latitude").getAsDouble(), 0);
        assertEquals(13.4, json.getAsJsonObject("position").get("longtitude").getAsDouble(), 0);
        assertEquals(1451703845000L, Timestamp.parseDate(json.get("modified").getAsString()).getMiliseconds());
        // Either an absent key or an explicit JSON null passes, so the test does not fix which
        // form id 0 takes.
        assertTrue(!json.has("eventId") || json.get("eventId").isJsonNull());
        assertFalse(json.has("localOnly"));

        Sample back = gson.fromJson("{\"position\":{\"latitude\":1.5,\"longtitude\":2.5},"
                + "\"modified\":\"2016-01-02T03:04:05+0000\",\"eventId\":42}", Sample.class);
        // The JSON key is spelled longtitude while the LatLng field is longitude, and the reading
        // must map one onto the other.
        assertEquals(2.5, back.position.longitude, 0);
        assertEquals(1451703845000L, back.modified.getMiliseconds());
        assertEquals(Long.valueOf(42), back.eventId.getId());
        assertEquals("x", back.localOnly);
    }
}
