package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * This class supplies no implementation to the methods of the CopListener interface . This class exists as convenience for creating listener objects.
 */
public class CopListenerAdapter implements CopListener {

    @Override
    public void onResponse(CopHandle cop, EcuResponse response) {
    }

    @Override
    public void onError(CopHandle cop, VciException status) {
    }

    @Override
    public void onException(CopHandle cop, WrappedException exception) {
    }

    /**
     * Final, so a subclass of this adapter cannot react to COP state changes. Only the other three
     * callbacks can be overridden.
     */
    @Override
    public final void onCopStateChanged(CopState copState) {
    }
}
