/*
 * Reads the base fields from the Deserializer first, then count, then the list, so the stream must
 * hold them in that order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ListedValueState extends BaseRecord2 {
    int count;
    List values;
    
    @Override
    public final void deserializeFrom(Deserializer d) throws ReadException {
        super.deserializeFrom(d);
        count = d.readInt();
        values = d.fillList(new ArrayList());
    }
    
}
