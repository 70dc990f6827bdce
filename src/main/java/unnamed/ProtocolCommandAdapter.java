/*
 * Delegates deserialization unchanged to PassthroughHandler and, by making it final, stops
 * subclasses from overriding it.
 */
package unnamed;

public class ProtocolCommandAdapter extends PassthroughHandler {
    @Override
    public final void deserializeFrom(Deserializer reader) throws ReadException {
        super.deserializeFrom(reader);
    }
}
