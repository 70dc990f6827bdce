/*
 * Service provider that fixes its ECU set once, at construction. It hands the same channel,
 * database and ECU list to every service it creates. The list starts from the ECUs that answer
 * info type 10. It is then topped up with any ECU whose reply begins 98, 248, 16, 1, each added
 * with the placeholder value "---". Trouble-code reading and info-type support reading address
 * those ECUs one by one, while clearing and vehicle-info reading use the channel as a whole. The
 * writer is refused with a LookupException.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EcuAwareObdServiceProvider implements Transport {

    private CllChannel connection;

    private final DtcDatabase session;

    private List ecuList;

    private static Logger logger = LoggerFactory.getLogger(EcuAwareObdServiceProvider.class);

    public EcuAwareObdServiceProvider(Obd2ProtocolScanResult scanResult, DtcDatabase session) throws VciException, InterruptedException, WrappedException {
        this.session = session;
        this.connection = scanResult.cll;
        // buildEcuList also assigns the field itself and uses connection, so connection must be
        // set before this call.
        this.ecuList = buildEcuList();
    }

    private List buildEcuList() throws VciException, InterruptedException, WrappedException {
        // readPage returns null rather than an empty list when nothing decodes, so both cases fall
        // back to a fresh list.
        ecuList = (new VehicleInfoService(connection)).readPage(10);
        boolean createList;
        if (ecuList == null || ecuList.isEmpty()) {
            createList = true;
            ecuList = new ArrayList();
        } else {
            createList = false;
        }
        ByteArray request = new ByteArray("");
        EcuResponses ecuResponseList = CopCommands.sendReceive(connection, request);
        for (int i = 0; i < ecuResponseList.size(); i++) {
            EcuResponse ecuResponse = ecuResponseList.get(i);
            Sortable ecuAddress = ecuResponse.ecuAddress;
            logger.info("Build Ecu list for the Ecu Address {} ", ecuAddress);
            ByteArray positiveResponse = ecuResponse.response;
            if (positiveResponse.length > 3 && positiveResponse.getUnsignedByte(0) == 98
                    && positiveResponse.getUnsignedByte(1) == 248
                    && positiveResponse.getUnsignedByte(2) == 16
                    && positiveResponse.getUnsignedByte(3) == 1) {
                // A fresh list takes each matching address without a lookup; a list from readPage
                // is searched first, so an ECU already named there keeps its entry.
                if (createList) {
                    ecuList.add(new Mode9ListValue(ecuAddress, "---"));
                } else {
                    boolean alreadyListed = false;
                    Iterator ecuIterator = ecuList.iterator();
                    while (ecuIterator.hasNext()) {
                        Mode9ListValue mode9 = (Mode9ListValue) ecuIterator.next();
                        if (ecuAddress.equals(mode9.ecuAddress)) {
                            alreadyListed = true;
                        }
                    }
                    if (!alreadyListed) {
                        ecuList.add(new Mode9ListValue(ecuAddress, "---"));
                    }
                }
            }
        }

        return ecuList;
    }

    @Override
    public final ResultReader getReader() throws LookupException {
        return new InfoTypeSupportService(connection, session, ecuList);
    }

    @Override
    public final ValueSource getValueSource(int id) {
        return new DtcReadService(connection, session, ecuList);
    }

    @Override
    public final DtcRetriever getWriter() throws LookupException {
        throw new LookupException("Mode 2 Not Supported!");
    }

    @Override
    public final ConditionCheck getCheck() {
        return new DtcClearService(connection);
    }

    @Override
    public final FrameSource getFrames() {
        return new VehicleInfoService(connection);
    }
}
