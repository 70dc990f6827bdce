package unnamed;

import java.util.List;

/**
 * Session message that additionally reads a list of string values and a name.
 */
public class ComParamEntry extends SessionMessage {
    List values = null;
    private String name = null;

    /**
     * The base fields are read first, then the list, then the name. This order must match the
     * stream.
     */
    @Override
    public final void deserializeFrom(Deserializer deserializer)
        throws ReadException
    {
        super.deserializeFrom(deserializer);
        values = deserializer.readStringList();
        name = deserializer.readString();
    }

}
