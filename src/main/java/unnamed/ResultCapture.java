/*
 * Reads the superclass fields first, then one more string into value.
 */
package unnamed;

public class ResultCapture extends PassthroughHandler {
    String value;
    @Override
    public final void deserializeFrom(Deserializer deserializer)
            throws ReadException {
        super.deserializeFrom(deserializer);
        this.value = deserializer.readString();
    }

}
