/*
 * Callbacks for a communication operation: a response, a VCI error, a wrapped exception, or a
 * state change.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

public interface CopListener {
    void onResponse(CopHandle cop, EcuResponse response);

    void onError(CopHandle cop, VciException status);

    void onException(CopHandle cop, WrappedException exception);

    void onCopStateChanged(CopState copState);
}
