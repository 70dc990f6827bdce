package unnamed;

/**
 * Root of the records read from the diagnostic database's object graphs. It holds no state of its
 * own; subclasses read their fields in {@link #deserializeFrom} after calling the super method.
 */
public abstract class BaseRecord2 extends AbstractDeserializable {

    @Override
    public void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
    }
}
