package unnamed;

/**
 * A negative response of an ECU: the decoded negative record and the structure it was decoded with.
 */
public class EcuException extends Exception {

    private final DataRecord response;
    private final NumberList code;

    public EcuException(String message, DataRecord response, NumberList code) {
        super(message);
        this.response = response;
        this.code = code;
    }

    public EcuException(String message) {
        this(message, null, null);
    }

    public final DataRecord getResponse() {
        return this.response;
    }

    public final NumberList getCode() {
        return this.code;
    }
}
