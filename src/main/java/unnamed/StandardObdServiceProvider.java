/*
 * Service provider that builds a fresh service object on every getter call. All of them share the
 * channel taken from the scan result and, where needed, the database. Unlike the ECU-aware
 * provider it keeps no ECU list, and it passes the given id on to Mode3Requester.
 */
package unnamed;

public class StandardObdServiceProvider implements Transport {

    private CllChannel connection;
    private DtcDatabase session;

    public StandardObdServiceProvider(Obd2ProtocolScanResult result, DtcDatabase database) {
        this.session = database;
        this.connection = result.cll;
    }

    @Override
    public final ResultReader getReader() throws LookupException {
        return new Mode1Service(connection, session);
    }

    @Override
    public final ValueSource getValueSource(int id) {
        return new Mode3Requester(connection, id);
    }

    @Override
    public final DtcRetriever getWriter() throws LookupException {
        return new ProtocolService(connection, session);
    }

    @Override
    public final ConditionCheck getCheck() {
        return new DtcClearService(connection);
    }

    @Override
    public final FrameSource getFrames() {
        return new VehicleInfoReader(connection);
    }
}
