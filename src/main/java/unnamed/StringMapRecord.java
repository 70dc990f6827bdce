/*
 * Record holding a key, type, text and string map, read from a deserializer after its base
 * record's fields.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class StringMapRecord extends BaseRecord2
{
    String key;
    String type;
    String text;
    Map attributes;


    public StringMapRecord()
    {
        this.text = "";
        this.attributes = new HashMap();
    }


    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException
    {
        super.deserializeFrom(deserializer);
        // The read order is key, text, type, then the map, and it has to match the order of the
        // stream.
        this.key = deserializer.readString();
        this.text = deserializer.readString();
        this.type = deserializer.readString();
        this.attributes = deserializer.readStringMap();
    }
}
