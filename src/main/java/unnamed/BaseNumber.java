package unnamed;

/**
 * Base of the parameter structures of a service message (integers, strings, loops, multiplexers).
 * The codecs pick their encoder or decoder by the concrete class.
 */
public class BaseNumber extends NamedObject {

    public BaseNumber() {
        super();
    }

    public BaseNumber(String name) {
        super(name);
    }
}
