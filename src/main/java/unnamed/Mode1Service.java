package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

/**
 * OBD mode 01 on a standard OBD link: reads which PIDs the ECUs support (01 00, 01 20, ...),
 * builds the PID list from the database and reads the current values.
 */
public class Mode1Service extends PidReader implements ResultReader {

    private static final int MODE = 1;

    public Mode1Service(CllChannel connection, DtcDatabase session) throws LookupException {
        super(connection, session);
    }

    @Override
    public final List readAll() throws VciException, InterruptedException, WrappedException, LookupException {
        return InfoTypeReader.readSupportedInfoTypes(ecu, MODE);
    }

    @Override
    public final Mode1PidList request(List supported) throws VciException, InterruptedException, WrappedException, LookupException {
        return buildPidList(supported, MODE);
    }

    @Override
    public final Mode1PidList send(Mode1PidList pidList) throws VciException, InterruptedException, WrappedException {
        return readPids(pidList, MODE);
    }
}
