/*
 * Adds a maxRetries count, read after the DdoNamedStep fields. equals and hashCode are inherited,
 * so two steps that differ only in maxRetries compare equal.
 */
package unnamed;

public class DdoLimitedStep extends DdoNamedStep {
  Integer maxRetries;

  @Override
  public final void deserializeFrom(Deserializer deserializer) throws ReadException {
    super.deserializeFrom(deserializer);
    this.maxRetries = deserializer.readInt();
  }
}
