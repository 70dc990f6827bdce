/*
 * Contract for objects that fill their own fields from a Deserializer.
 */
package unnamed;

public interface Deserializable {

    public void deserializeFrom(Deserializer deserializer) throws ReadException;

}
