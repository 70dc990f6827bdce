package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Named string map (template variables of a service tab). Field order chosen: base record, then entries.
 */
public class MapRecord extends BaseRecord2
{
    Map entries;


    public MapRecord()
    {
        this.entries = new HashMap();
    }


    @Override
    public void deserializeFrom(Deserializer deserializer) throws ReadException
    {
        super.deserializeFrom(deserializer);
        this.entries = deserializer.readStringMap();
    }
}
