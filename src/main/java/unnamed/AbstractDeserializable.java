/*
 * Gives subclasses a do-nothing deserializeFrom, so types without stored fields read nothing from
 * the stream.
 */
package unnamed;

public abstract class AbstractDeserializable implements Deserializable {
    @Override
    public void deserializeFrom(Deserializer deserializer) throws ReadException {

    }
}
