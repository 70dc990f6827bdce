package unnamed;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * What a {@link DtcReader} knows of the ECU's fault memory: the failure records read from it,
 * each a map of parameter name to value, and the freeze-frame services (TextEntry) to send for a
 * DTC.
 */
public class DtcStore {
    /** The freeze-frame services, sent in order by {@link DtcReader#readFreezeFrame(EcuDtc)}. */
    final List messages = new ArrayList();
    /** The failure records, in the order the ECU reported them. */
    final List records = new ArrayList();

    /**
     * Collects every record of the tree that holds a child named aKeyName, with the values of its
     * children named in aNames. A record that lacks one of them keeps an empty value for it.
     */
    final void collect(DataRecord aRecord, String aKeyName, String[] aNames) {
        if (aRecord == null || aRecord.equals(DataRecord.getNil())) {
            return;
        }
        if (!aRecord.getChildByName(aKeyName).equals(DataRecord.getNil())) {
            Map myRecord = new HashMap();
            for (int i = 0; i < aNames.length; i++) {
                BigInteger myValue = aRecord.getChildByName(aNames[i]).asBigInteger();
                myRecord.put(aNames[i], myValue == null ? "" : myValue.toString());
            }
            records.add(myRecord);
        } else if (aRecord.hasChildren()) {
            for (Iterator it = aRecord.getChildren().iterator(); it.hasNext();) {
                collect((DataRecord) it.next(), aKeyName, aNames);
            }
        }
    }

    /**
     * The first failure record whose aKeyName value equals aValue (decimal text), or null.
     */
    final Map find(String aKeyName, String aValue) {
        for (Iterator it = records.iterator(); it.hasNext();) {
            Map myRecord = (Map) it.next();
            if (aValue != null && aValue.equals(myRecord.get(aKeyName))) {
                return myRecord;
            }
        }
        return null;
    }
}
