package unnamed;

public class DdoLimitedStep extends DdoNamedStep {
  Integer maxRetries;

  @Override
  public final void deserializeFrom(Deserializer s2) throws ReadException {
    super.deserializeFrom(s2);
    this.maxRetries = s2.readInt();
  }
}
