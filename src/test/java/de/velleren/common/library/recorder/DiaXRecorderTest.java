/*
 * Records one request and two answers through DiaXRecorder, writes them into recorder tables on an
 * in-memory SQLite database, and reads them back. An answer with a JSON body comes back with that
 * body, and a null answer comes back flagged missing with no value. Each test gets a new database
 * from setUp, which creates both tables, and tearDown closes it. The second test checks that
 * saveResponse returns null when there is nothing to record.
 */
package de.velleren.common.library.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.bosch.diax.controller.api.IData;
import com.bosch.diax.json.JSONObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * DiaX requests and answers as the dongle manager records them, stored in the recorder tables and
 * read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiaXRecorderTest {

    private SQLiteDatabase db;
    private final DiaXRecorder recorder = new DiaXRecorder();

    /**
     * Builds a minimal IData whose contains is true only for the given key and whose getJson
     * parses the given text for that key. Every other getter returns null, so the recorder can
     * only take the answer's JSON. A null json makes contains true but getJson null, which is the
     * case the second test uses.
     */
    private static IData answer(final String key, final String json) {
        return new IData() {
            @Override
            public void reset() {
            }

            @Override
            public boolean contains(String k) {
                return key.equals(k);
            }

            @Override
            public String getString(String k) {
                return null;
            }

            @Override
            public Integer getInteger(String k) {
                return null;
            }

            @Override
            public Number getNumber(String k) {
                return null;
            }

            @Override
            public JSONObject getJson(String k) {
                // A new JSONObject is parsed on each call. A different key or a null json yields
                // null.
                return key.equals(k) && json != null ? new JSONObject(json) : null;
            }
        };
    }

    @Before
    public void setUp() {
        // A null path opens an in-memory database, so no rows outlive the test. Both tables exist
        // before any insert.
        db = SQLiteDatabase.create(null);
        DBDiaxRequestRecorder.create(db);
        DBDiaxResponseRecorder.create(db);
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void requestsAndAnswersAreRecordedAndReadBack() {
        // The request object is kept so that its timestamp can be compared with the stored row's,
        // which must match exactly.
        RequestBaseRecorder request = recorder.saveRequest("/ecu/OBDII/av/RPM");
        DBDiaxRequestRecorder.insertRequest(db, request);
        DBDiaxResponseRecorder.insertResponse(db, recorder.saveResponse("/ecu/OBDII/av/RPM",
                answer("/ecu/OBDII/av/RPM", "{\"av\":[{\"value\":{\"numbervalue\":820}}]}")));
        // A null IData still gives a record, which is stored and read back as missing, with its
        // key and no value.
        DBDiaxResponseRecorder.insertResponse(db, recorder.saveResponse("/ecu/OBDII/av/VSS", null));

        List<RequestBaseRecorder> requests = DBDiaxRequestRecorder.getAll(db);
        assertEquals(1, requests.size());
        assertEquals("/ecu/OBDII/av/RPM", requests.get(0).getKey());
        assertEquals(request.getTimestamp(), requests.get(0).getTimestamp());

        List<ResponseBaseRecorder> responses = DBDiaxResponseRecorder.getAll(db);
        // The assertions expect the rows in insertion order: index 0 is the RPM answer and index 1
        // the VSS one.
        assertEquals(2, responses.size());
        ResponseBaseRecorder rpm = responses.get(0);
        assertFalse(rpm.isMissing());
        // The stored JSON reads back with the same structure: av, then first element, then value,
        // then numbervalue 820.
        assertEquals(820, rpm.getValue().getJSONArray("av").getJSONObject(0)
                .getJSONObject("value").getInt("numbervalue"));
        ResponseBaseRecorder missing = responses.get(1);
        assertEquals("/ecu/OBDII/av/VSS", missing.getKey());
        assertTrue(missing.isMissing());
        assertNull(missing.getValue());

        DBDiaxRequestRecorder.clearTable(db);
        DBDiaxResponseRecorder.clearTable(db);
        // After both clears, the response table reads back as an empty list.
        assertTrue(DBDiaxResponseRecorder.getAll(db).isEmpty());
    }

    @Test
    public void answersWithoutKeyOrJsonAreNotRecorded() {
        // An empty key with no data, and data whose getJson yields null, both give null, so there
        // is no record to insert.
        assertNull(recorder.saveResponse("", null));
        assertNull(recorder.saveResponse("/vci", answer("/vci", null)));
    }
}
