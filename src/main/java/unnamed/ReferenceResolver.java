/*
 * Looks up min/max text references for a fault code in the description map that the DataProvider
 * keeps for a variant.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * resolve values by description - to create reference to description
 */
public class ReferenceResolver {

    private Settings context;
    private DataProvider session;

    /**
     * Map<[description],[values]>
     */
    Map map;

    public ReferenceResolver(Variant variant, Settings context) {
        this.context = context;
        this.session = variant.getEcu().getEcu();
        this.map = session.getMap(variant.getName());
    }

    public final ValuePair resolve(Integer code, String name) {

        // Returns null when the name has no entry or the code is null. Otherwise both ends start
        // as the fixed reference below. The first range whose hex label equals the code replaces
        // them with "@" + low and "@" + high; for example, low 12 and high 40 give "@12" and
        // "@40". If no label matches, the fixed pair is returned.
        ValueList ranges = (ValueList) map.get(name);
        if (ranges != null && code != null)
        {
            ValueImpl min = new ValueImpl(context, session, "@28930");
            ValueImpl max = new ValueImpl(context, session, "@28930");
            for (Iterator entries = ranges.values.iterator(); entries.hasNext();)
            {
                RangeInfo table = (RangeInfo) entries.next();
                Integer test = Integer.parseInt(table.label.replace("0x", ""), 16);
                if (code.equals(test))
                {
                    min = new ValueImpl(context, session, "@" + String.valueOf(table.low));
                    max = new ValueImpl(context, session, "@" + String.valueOf(table.high));
                    break;
                }
            }

            // set valuepair
            return new ValuePair(min, max);
        }
        return null;
    }

}
