package unnamed;

import com.bosch.divaa.base.ByteArray;

/**
 * The result of one ECU's answer: the received message, the record decoded from it and, for a
 * negative response, the exception that describes it (carried, not thrown).
 */
public class EcuResult {

    final EcuResponse response;
    final DataRecord result;
    public final EcuException exception;

    public EcuResult(EcuResponse response, DataRecord result) {
        this(response, result, null);
    }

    public EcuResult(EcuResponse response, DataRecord result, EcuException exception) {
        this.response = response;
        this.result = result;
        this.exception = exception;
    }

    public final DataRecord getResult() {
        return this.result;
    }

    /** The raw bytes received, or null when the result was not built from a message. */
    public final ByteArray getData() {
        return this.response == null ? null : this.response.response;
    }

    public final Sortable getEcuAddress() {
        return this.response == null ? null : this.response.ecuAddress;
    }

    public final boolean hasException() {
        return this.exception != null;
    }

    public final boolean hasError() {
        return hasException();
    }

    @Override
    public String toString() {
        return "EcuResult[" + getEcuAddress() + ", " + this.result
                + (this.exception == null ? "" : ", " + this.exception.getMessage()) + "]";
    }
}
