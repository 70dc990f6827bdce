/*
 * Script function that has an ECU transmit a parameter record built from a map argument, then
 * returns a CRC-16 of the reply bytes. The first argument names the ECU, the second gives
 * name/value pairs and the third selects the algorithm. On success the result is a list holding
 * the checksum, and on AvCalcException it is an empty list.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import org.slf4j.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalcCrcFunction extends ContextFunction {

    private Logger log = LoggerFactory.getLogger(CalcCrcFunction.class);

    public CalcCrcFunction(Variant context) {
        super(context);
    }

    @Override
    public final TermValue invoke(List args) throws EngineException {

        if (args == null || args.size() != 3) {
            throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "three"));
        }

        List result = new ArrayList();
        // Quotes are removed anywhere in the string, so a name given as 'X1' becomes X1 before the
        // ECU lookup.
        String ecuname = ((TermValue) args.get(0)).asString().replace("'", "");
        String calcAlg = ((TermValue) args.get(2)).asString();
        Map calcDef;

        try {
            calcDef = ((TermValue) args.get(1)).asMap();
        } catch (EngineException e) {

            log.error(String.format("Wrong parameter type: expected %s.", "Map"));

            return TermValue.EMPTY;
        }

        // Any other algorithm name returns Boolean false instead of a list, so callers can receive
        // two result shapes.
        if ("PSA".equals(calcAlg)) {

            EcuCommunicator ecu = context.getEcu(ecuname);

            DataRecord params = new DataRecord("PARAMS");

            for (Map.Entry e : (Set<Map.Entry>) calcDef.entrySet()) {
                params.addChild(new DataRecord(
                        ((TermValue) e.getKey()).asString(),
                        ((TermValue) e.getValue()).asString())
                );
            }

            // The two checksum fields are added as zero placeholders after the map entries; the
            // loop below leaves the last two reply bytes out of the sum.
            params.addChild(new DataRecord("CS_BYTE1", "0"));
            params.addChild(new DataRecord("CS_BYTE2", "0"));

            try {

                ServiceTransport cDlg = context.getEcu().getServices().getState();
                ByteArray byteArray = cDlg.transmit(ecu.getConnection(), params);

                // reflected CRC-16 (polynomial 0x8408, start 0xffff) over all bytes except the two checksum bytes
                int crc = 0xffff;

                // A reply shorter than three bytes runs no iterations and returns the start value
                // 0xffff.
                for (int i = 0; i < byteArray.length - 2; i++) {
                    for (int k = 0; k < 8; k++) {

                        byte register = (byte) byteArray.getUnsignedByte(i);
                        int topBit = crc & 0x1;
                        crc = crc >> 1;
                        // Bits are taken least significant first (k from 0 to 7), which matches
                        // the right shift of the register.
                        int bit = (register & (1 << k)) >> k;

                        if ((topBit ^ bit) == 0x1) {
                            crc = crc ^ 0x8408;
                        }
                    }
                }

                result.add(new TermValue(BigDecimal.valueOf(crc)));

            } catch (AvCalcException e) {
                e.printStackTrace();
                log.error(e.getMessage());
            }

        } else {
            return new TermValue(Boolean.valueOf(false));
        }

        return new TermValue(result);
    }
}
