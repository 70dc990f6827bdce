package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the fault codes of one OBD mode (03 stored, 07 pending, 0A permanent): the mode byte is
 * sent, and each ECU's answer (mode + 0x40, on CAN followed by the number of codes) gives two
 * bytes per code. A negative answer (7F) is kept as the ECU's raw data.
 */
public class Mode3Requester implements ValueSource {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final CllChannel connection;

    private final int mode;

    public Mode3Requester(CllChannel connection, int mode) {
        this.connection = connection;
        this.mode = mode;
    }

    @Override
    public final Mode3DtcList read() throws VciException, InterruptedException, WrappedException {
        ByteArray request = new ByteArray();
        request.appendByte(mode);
        EcuResponses responses = CopCommands.sendReceive(connection, request);

        Mode3DtcList dtcList = new Mode3DtcList();
        for (int i = 0; i < responses.size(); i++) {
            EcuResponse response = responses.get(i);
            Sortable ecuAddress = response.ecuAddress;
            ByteArray msg = response.response;
            logger.debug("Mode {} response: {}", mode, msg);
            if (msg == null || msg.length == 0) {
                continue;
            }
            if (msg.getUnsignedByte(0) == 0x7F || msg.getUnsignedByte(0) != mode + 0x40) {
                dtcList.merge(new DtcEntry(ecuAddress, msg));
                continue;
            }
            // On CAN the count byte follows the mode byte, so the codes pair up from index 2;
            // on the older buses they start at index 1.
            int index = (msg.length % 2) == 0 ? 2 : 1;
            List dtcs = new ArrayList();
            for (; index + 1 < msg.length; index += 2) {
                int code = (msg.getUnsignedByte(index) << 8) | msg.getUnsignedByte(index + 1);
                if (code != 0) {
                    dtcs.add(new DtcCode(code));
                }
            }
            dtcList.merge(new DtcEntry(ecuAddress, dtcs));
        }
        return dtcList;
    }
}
