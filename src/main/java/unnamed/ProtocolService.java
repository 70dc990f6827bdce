package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * OBD mode 02 on a standard OBD link: the freeze frame values of frame 0, read like the
 * mode 01 values.
 */
public class ProtocolService extends PidReader implements DtcRetriever {

    private static final int MODE = 2;

    public ProtocolService(CllChannel connection, DtcDatabase session) throws LookupException {
        super(connection, session);
    }

    @Override
    public final Mode1PidList readFreezeFrame(Mode1PidList pidList) throws VciException, InterruptedException,
            WrappedException {
        return readPids(pidList, MODE);
    }
}
