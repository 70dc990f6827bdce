package unnamed;

/**
 * Base of the parameter structures of a service message (integers, strings, loops, multiplexers).
 * The codecs pick their encoder or decoder by the concrete class. Every parameter has its position
 * (value, in bytes from the parent's start), read right after the name.
 */
public class BaseNumber extends NamedObject {

    Integer value;

    public BaseNumber() {
        super();
    }

    public BaseNumber(String name) {
        super(name);
    }

    @Override
    public void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        value = deserializer.readInt();
    }
}
