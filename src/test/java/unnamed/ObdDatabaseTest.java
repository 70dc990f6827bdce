/*
 * Opens obd2db.sqlite through SqliteConnection, with named statements loaded from /obd2db.sql in
 * properties format. It then runs three statements by id: the version query, the full PID list and
 * the default DTC text lookup. The connection is opened once and closed in finally. Each prepared
 * statement is closed once its result has been read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The OBD-II database shipped with the app, opened as the engine's data service opens it: the
 * statements of /obd2db.sql run against the copy taken from the assets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ObdDatabaseTest {

    @Test
    public void shippedDatabaseAnswersTheEnginesStatements() throws Exception {
        Properties queries = new Properties();
        // Statement ids map to SQL text, loaded as Java properties.
        InputStream in = getClass().getResourceAsStream("/obd2db.sql");
        queries.load(in);
        in.close();
        // The database is opened from the application context under the file name obd2db.sqlite.
        SqliteConnection database = new SqliteConnection(RuntimeEnvironment.getApplication(), "obd2db.sqlite", queries);
        database.open();
        try {
            Statement version = database.prepareById("query.version");
            QueryResult row = version.execute();
            assertTrue(row.next());
            assertEquals(Integer.valueOf(43), row.getInteger("version"));
            version.close();

            Statement pids = database.prepareById("query.pidlist.all");
            QueryResult pid = pids.execute();
            int count = 0;
            while (pid.next()) {
                // Every PID row must carry a data blob longer than three bytes.
                assertTrue(pid.getBlob("data").length > 3);
                count++;
            }
            pids.close();
            // The full list holds nine PID rows.
            assertEquals(9, count);

            Statement text = database.prepareById("query.dtc.default");
            // The lookup takes the letter and the number separately; P 0301 has a default text.
            assertTrue(text.execute("P", "0301").next());
            text.close();
            // A new statement is prepared for the second lookup because the first one has been
            // closed; P 0999 finds no row.
            Statement none = database.prepareById("query.dtc.default");
            assertFalse(none.execute("P", "0999").next());
            none.close();
        } finally {
            database.close();
        }
    }
}
