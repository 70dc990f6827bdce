/*
 * Reads itself just as NamedObject does and adds no fields of its own.
 */
package unnamed;

public class PassthroughHandler extends NamedObject {
  @Override
  public void deserializeFrom(Deserializer deserializer) throws ReadException {
    super.deserializeFrom(deserializer);
  }
}
