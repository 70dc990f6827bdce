package unnamed;

import java.util.List;

/**
 * Session message that additionally reads a list of string values and a delay.
 */
public class ComParamEntry extends SessionMessage {
    List values = null;
    Long delayMs = null;

    /**
     * The base fields are read first, then the list, then the delay. This order must match the
     * stream.
     */
    @Override
    public final void deserializeFrom(Deserializer deserializer)
        throws ReadException
    {
        super.deserializeFrom(deserializer);
        values = deserializer.readStringList();
        delayMs = deserializer.readLong();
    }

}
