/*
 * Collects trouble-code replies from every ECU in the list and decodes them into one Mode3DtcList.
 * read first sends one request per ECU and gathers all replies, then parses each reply in turn. A
 * first byte of 127 is merged as the raw message. Otherwise the 5-byte records after a header
 * become PidRange, DtcWithFlags or DtcCode items, depending on a status byte. Each ECU's items are
 * merged into the result as one DtcEntry.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DtcReadService implements ValueSource {

    private Logger logger = LoggerFactory.getLogger(getClass());

    private CllChannel channel;

    protected DtcDatabase session;

    private List fullList;

    public DtcReadService(CllChannel channel, DtcDatabase session, List fullList) {
        this.channel = channel;
        this.session = session;
        this.fullList = fullList;
    }

    @Override
    public final Mode3DtcList read() throws VciException, InterruptedException, WrappedException {
        CllChannel channel = this.channel;
        EcuResponses ecuResponseList = new EcuResponses();
        Iterator entryIterator = fullList.iterator();
        while (entryIterator.hasNext()) {
            Mode9ListValue entry = (Mode9ListValue) entryIterator.next();
            Sortable ecuAddress = entry.ecuAddress;
            ByteArray message = new ByteArray();
            message.appendByte(0);
            message.appendByte(1);
            // The address byte is the ECU address text minus its first character, read as hex;
            // e.g. a text of X1A yields 0x1A = 26.
            message.appendByte(Integer.parseInt(ecuAddress.toString().substring(1), 16));
            message.append(new ByteArray(""));
            EcuResponses requestEcuResponseList = CopCommands.sendReceive(channel, message);
            EcuResponse requestEcuResponse;
            // The add sits in the loop's update clause, so it runs after each next() assignment
            // and copies every reply of this request into ecuResponseList.
            for (Iterator responseIterator = requestEcuResponseList.iterator(); responseIterator.hasNext(); ecuResponseList.add(requestEcuResponse)) {
                requestEcuResponse = (EcuResponse) responseIterator.next();
            }

        }

        Mode3DtcList dtcList = new Mode3DtcList();
        for (int i = 0; i < ecuResponseList.size(); i++) {
            Sortable ecuAddress = ecuResponseList.get(i).ecuAddress;
            ByteArray msg = ecuResponseList.get(i).response;
            logger.info("Response: {}", msg);
            if (msg.getUnsignedByte(0) == 127) {
                dtcList.merge(new DtcEntry(ecuAddress, msg));
                continue;
            }
            List dtcs = new ArrayList();
            // Records start at byte 5; when byte 5 exists it is read as the status instead, and
            // records start at byte 6.
            int index = 5;
            int status = 0;
            if (5 < msg.length) {
                status = msg.getUnsignedByte(5);
                index++;
            }
            int length;
            int dtcNodeHash;
            if (status == 2) {
                length = 4;
                // A record is read only while at least five bytes remain from index; e.g. a
                // 16-byte reply with a status byte yields records at 6..10 and 11..15, then stops.
                while (index + length < msg.length) {
                    int pidByte3 = msg.getUnsignedByte(index);
                    index++;
                    int pidByte2 = msg.getUnsignedByte(index);
                    index++;
                    int pidByte1 = msg.getUnsignedByte(index);
                    index++;
                    int pidByte0 = msg.getUnsignedByte(index);
                    index++;
                    int dtcValue = msg.getUnsignedByte(index);
                    index++;
                    // Shift binds tighter than |, so e.g. bytes 0x34, 0x12, 0xE5 give 0x34 |
                    // 0x1200 | 0x70000 = 0x71234, and the group is 0x05.
                    int pid = pidByte2 | pidByte1 << 8 | (pidByte0 & 0xe0) << 11;
                    int group = pidByte0 & 0x1f;
                    if (pid != 0) {
                        dtcs.add(new PidRange(pid, pidByte3, dtcValue, group));
                    }
                }
            } else {
                length = 4;
                while (index + length < msg.length) {
                    int pidByte3 = msg.getUnsignedByte(index);
                    index++;
                    int pidByte2 = msg.getUnsignedByte(index);
                    index++;
                    int pidByte1 = msg.getUnsignedByte(index);
                    index++;
                    int pidByte0 = msg.getUnsignedByte(index);
                    index++;
                    int dtcValue = msg.getUnsignedByte(index);
                    index++;
                    // The second and third record bytes form a big-endian 16-bit value, e.g. 0x01,
                    // 0x02 give 258. A zero value drops the record, and a zero status keeps only
                    // the code without flags.
                    dtcNodeHash = (pidByte2 << 8) + pidByte1;
                    if (dtcNodeHash != 0) {
                        if (status != 0) {
                            dtcs.add(new DtcWithFlags(dtcNodeHash, pidByte3, pidByte0, dtcValue));
                        } else {
                            dtcs.add(new DtcCode(dtcNodeHash));
                        }
                    }
                }
            }

            dtcList.merge(new DtcEntry(ecuAddress, dtcs));
        }

        return dtcList;
    }
}
