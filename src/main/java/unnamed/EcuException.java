package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A negative response of an ECU: the decoded negative record and the structure it was decoded with.
 */
public class EcuException extends Exception {

    private final DataRecord response;
    private final NumberList code;
    /** The faults of the negative response: each numeric parameter of it, by name (EcuFault). */
    public final List faults = new ArrayList();

    public EcuException(String message, DataRecord response, NumberList code) {
        super(message);
        this.response = response;
        this.code = code;
        if (response != null) {
            for (Object child : response.getChildren()) {
                DataRecord param = (DataRecord) child;
                if (param.getValue() instanceof Number) {
                    faults.add(new EcuFault(Integer.valueOf(((Number) param.getValue()).intValue()), param.name, true));
                }
            }
        }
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
