/*
 * Answers DTC and PID queries against an OBD-II database reached through a DatabaseConnection,
 * decoding each answer from an encrypted, serialized blob with Obd2DbUtil. open() opens the
 * connection and checks its stored version, dropping the connection on a database failure.
 * findDtc() picks one of three prepared queries by the runtime type of the code, and filter()
 * loads PID records either all at once or for the union of the supported ids. Every query closes
 * its statement in a finally block and times itself with PerfLog.
 */
package unnamed;

import org.slf4j.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Database access for OBD-II DTC and PID data.
 */
public class SqlDtcDatabase implements DtcDatabase {

    /**
     * Holds the logger for this class.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * The connection to the database.
     */
    private DatabaseConnection database;

    /**
     * The standard constructor fo the provider to access the databases.
     *
     * @param database    The DatabaseConnection to the database or null.
     */
    public SqlDtcDatabase(DatabaseConnection database) {
        super();

        this.database = database;
    }

    /**
     * Returns true if the database connection is present.
     *
     * @return true if the database connection is present, false otherwise.
     */
    @Override
    public final boolean isOpen() {
        // Only tests for a connection object: it is true after construction before open() runs,
        // and still true after close(), which leaves the field set.
        return (this.database != null);
    }

    /**
     * Decodes object from the given result set at the given blob key.
     *
     * @param result the result set pointed to the row for a blob object.
     * @param key    key of the result set row
     * @return the deserialized object.
     * @throws IOException if deserialization went wrong
     * @throws DatabaseException if reading the blob failed
     * @throws ReadException if decoding failed
     */
    private static Deserializable deserializeBlob(QueryResult result, String key)
            throws IOException, DatabaseException, ReadException {

        // PerfLog.stop runs in finally, so the timing ends even when reading or decoding throws.
        PerfLog.start("obd2db.deserializeBlobFromResultSet");

        try {
            byte[] data = result.getBlob(key);

            // A null blob yields null without decoding, so callers must handle missing columns as
            // null objects.
            if (data == null) {
                return null;
            }

            return Obd2DbUtil.decodeObject(data);
            
        } finally {
            PerfLog.stop("obd2db.deserializeBlobFromResultSet");
        }
    }

    /**
     * Takes care that the statement is closed.
     *
     * @param statement the statement to close
     */
    private static void closeQuietly(Statement statement) {
        // Accepts null because callers reach their finally block before a statement exists when
        // preparing fails.
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * Queries a DTC inside the OBD2-DB.
     *
     * @param code the DTC code data
     * @return the result
     */
    private DDODtcData lookupDtc(DtcCode code) throws LookupException {
        Statement statement = null;
        // For the two non-J1939 branches the first character becomes the header and the rest the
        // body, e.g. "P0123" gives "P" and "0123".
        String severity = code.toString();
        PerfLog.start("OBDII.DB.lookupDtc");

        DDODtcData result = null;

        try {
            if (code instanceof DtcIdentifier) {
                int bscode = ((DtcIdentifier) code).getValue();
                int nodeAdr = ((DtcIdentifier) code).extra;
                statement = this.database.prepareById("query.dtc.1939");

                QueryResult resultSet = statement.execute(bscode, nodeAdr);

                // Only the first row is used; with no row the result stays null and findDtc
                // returns null.
                if (resultSet.next()) {
                    DDOJ1939DtcSpn spndata = (DDOJ1939DtcSpn) deserializeBlob(resultSet, "spn_data");
                    DDOJ1939DtcFmi fmidata = (DDOJ1939DtcFmi) deserializeBlob(resultSet, "fmi_data");

                    // Each blob may be null on its own; a missing one leaves its text and number
                    // null instead of failing the lookup.
                    String spnTxt = (spndata != null) ? spndata.spnName : null;
                    String fmiTxt = (fmidata != null) ? fmidata.fmiText : null;
                    Long spnKtsTextNo = (spndata != null) ? spndata.spnKtsTextNo : null;
                    Long fmiTextNo = (fmidata != null) ? fmidata.fmiTextNo : null;
                    result = new DDODtcData(spnTxt, fmiTxt, spnKtsTextNo, fmiTextNo);
                }
            } else if (code instanceof DtcWithFlags) {
                String header = severity.substring(0, 1);
                String body = severity.substring(1);
                int index = ((DtcWithFlags) code).index;
                statement = this.database.prepareById("query.dtc.wwh");
                QueryResult results = statement.execute(header, body, index);

                if (results.next()) {
                    TextRefData data1 = (TextRefData) deserializeBlob(results, "path");
                    TextRefInfo data2 = (TextRefInfo) deserializeBlob(results, "type");

                    // Same pattern as the J1939 branch: path supplies the first text and number,
                    // type the second.
                    result = new DDODtcData(data1 != null ? data1.text : null, data2 != null ? data2.label : null,
                            data1 != null ? data1.textNo : null, data2 != null ? data2.labelNo : null);
                }

            } else {
                String header = severity.substring(0, 1);
                String body = severity.substring(1);
                statement = this.database.prepareById("query.dtc.default");
                QueryResult results = statement.execute(header, body);

                if (results.next()) {
                    // In this branch the stored blob already is the complete DDODtcData.
                    result = (DDODtcData) deserializeBlob(results, "data");
                }
            }
        } catch (DatabaseException e) {
            // Database, I/O and decoding failures are all wrapped in a LookupException with the
            // same message.
            throw new LookupException("Could not query DTC data", e);
        } catch (IOException e) {
            throw new LookupException("Could not query DTC data", e);
        } catch (ReadException e) {
            throw new LookupException("Could not query DTC data", e);
        } finally {
            closeQuietly(statement);
            PerfLog.stop("OBDII.DB.lookupDtc");
        }
        return result;
    }

    /**
     * see interface
     */
    @Override
    public final List filter(List ptypes) throws LookupException {
        Statement statement = null;

        List pids;

        PerfLog.start("OBDII.DB.readPids");

        // A null list means all PIDs; otherwise the supported ids are merged in order of first
        // appearance without duplicates, e.g. [1, 2] and [2, 5] give [1, 2, 5].
        if (ptypes != null) {
            pids = new ArrayList();

            Iterator it = ptypes.iterator();
            while (it.hasNext()) {
                InfoTypeSupport pinf;
                pinf = (InfoTypeSupport) it.next();
                List pidlist = pinf.getSupportedInfoTypes();
                Iterator it2 = pidlist.iterator();
                while (it2.hasNext()) {
                    int id = (Integer) it2.next();
                    if (!pids.contains(id)) {
                        pids.add(id);
                    }
                }
            }
        } else {
            pids = null;
        }

        try {
            List list = new ArrayList();
            QueryResult result;
            if (pids == null) {
                statement = this.database.prepareById("query.pidlist.all");
                result = statement.execute();
            } else {
                // Joins the ids with commas for the IN clause, e.g. [1, 2, 5] gives "pid in
                // (1,2,5)"; an empty list gives "pid in ()".
                StringBuilder sbuilder = new StringBuilder();
                for (int i = 0; i < pids.size(); i++) {
                    sbuilder.append(((Integer) pids.get(i)).intValue());
                    if (i < pids.size() - 1) {
                        sbuilder.append(",");
                    }
                }
                statement = this.database.prepare("SELECT data FROM obd2_pidlist WHERE pid in (" + sbuilder + ")");

                result = statement.execute();
            }

            while (result.next()) {
                // Every row is decoded; a row with a null blob adds a null element to the list.
                list.add((DdoPidData) deserializeBlob(result, "data"));
            }
            return list;
        } catch (DatabaseException e) {
            throw new LookupException("Database lookup failed", e);
        } catch (IOException e) {
            throw new LookupException("Database lookup failed", e);
        } catch (ReadException e) {
            throw new LookupException("Database lookup failed", e);
        } finally {
            closeQuietly(statement);
            PerfLog.stop("OBDII.DB.readPids");
        }
    }

    /**
     * see interface
     */
    @Override
    public final DDODtcData findDtc(DtcCode code) throws LookupException {
        return lookupDtc(code);
    }

    /**
     * see interface
     */
    @Override
    public final void open() throws LookupException {
        Statement statement = null;
        PerfLog.start("OBDII.DB.open");

        try {
            // The logged time covers only database.open(), not the version check.
            long start = System.currentTimeMillis();

            this.database.open();

            long end = System.currentTimeMillis();
            logger.info("Opened DB in {} milliseconds", end - start);

            try {
                statement = this.database.prepareById("query.version");
                QueryResult result = statement.execute();

                // This LookupException is not a DatabaseException, so it passes the outer catch
                // and leaves the connection field set.
                if (!result.next()) {
                    throw new LookupException("Could not detect version");
                }

                int version = result.getInteger("version");
                // Any version other than 43 closes the statement and the connection and fails the
                // open.
                if (version != 43) {
                    closeQuietly(statement);
                    // Nulled so the inner finally doesn't close the same statement a second time.
                    statement = null;
                    this.database.close();
                    throw new DatabaseException("Could not open PCode database. The version does not match!");
                }
            } finally {
                closeQuietly(statement);
            }

        } catch (DatabaseException e) {
            // Clearing the field makes isOpen() return false after any database failure during
            // open.
            this.database = null;
            throw new LookupException("Could not open OBDII DB", e);
        } finally {
            PerfLog.stop("OBDII.DB.open");
        }
    }

    /**
     * see interface
     */
    @Override
    public final void close() {
        PerfLog.start("OBDII.DB.close");
        try {
            // Does nothing to a missing connection, logs "Closed DB" either way, and keeps the
            // field set.
            if (this.database != null) {
                this.database.close();
            }
        } finally {
            PerfLog.stop("OBDII.DB.close");
        }
        logger.info("Closed DB");
    }
}
