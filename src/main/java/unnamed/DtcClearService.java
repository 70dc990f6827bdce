/*
 * Sends a one-byte 0x04 request over the channel and judges every ECU reply by its first byte. The
 * check passes only if at least one reply arrives and each reply starts with 68 or 84. The first
 * reply that does not ends the check at once with false.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

public class DtcClearService implements ConditionCheck {
    private Logger logger = LoggerFactory.getLogger(getClass());

    private CllChannel connection;

    public DtcClearService(CllChannel connection) {
        this.connection = connection;
    }

    @Override
    public final boolean check() throws VciException, InterruptedException, WrappedException {
        boolean overallOk = false;
        ByteArray request = new ByteArray(new byte[] { 0x04 });
        EcuResponses allResponses = CopCommands.sendReceive(connection, request);
        boolean anyCleared = false;

        int sid;
        for (int i = 0; i < allResponses.size(); i++) {
            EcuResponse oneResponse = allResponses.get(i);
            // Reset for each reply, so an empty or missing payload counts as 0 and fails the test
            // below.
            sid = 0;
            if (oneResponse.response != null && oneResponse.response.length > 0) {
                sid = oneResponse.response.getUnsignedByte(0);
            } else {
                logger.info("Invalid response for Mode4 clearDtc: {}", oneResponse);
            }

            if (sid != 68 && sid != 84) {
                logger.info("Mode4 clearDtc failed for: {}", oneResponse);
                return overallOk;
            }

            anyCleared = true;
        }

        if (anyCleared) {
            overallOk = true;
        }

        return overallOk;
    }
}
