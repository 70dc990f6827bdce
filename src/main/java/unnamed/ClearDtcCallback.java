package unnamed;

import org.slf4j.Logger;

import java.util.List;

/**
 * Listener for the DTC clearing workflow of {@link ClearDtcService}. The workflow reports its
 * outcome through the variables clearDTCStatus and clearDTCPrecondFailed, so only errors are
 * logged here.
 */
class ClearDtcCallback implements Listener {
    private final Logger log = LoggerFactory.getLogger(getClass());
    final ServiceJobRunner owner;

    ClearDtcCallback(ServiceJobRunner owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(EcuException e) {
        log.error("Clear DTC workflow of " + owner.variant.getName() + " failed", e);
    }

    @Override
    public final void onItemsChanged(List items) {
        // do nothing
    }

    @Override
    public final void onListChanged(List items) {
        // do nothing
    }

    @Override
    public final void onValueChanged(TextReference value) {
        // do nothing
    }

    @Override
    public final void onScreenChanged(Screen screen) {
        // do nothing
    }

    @Override
    public final void onScreenExit(Screen screen) {
        // do nothing
    }

    @Override
    public final void onSelectionChanged(StateTransition.State oldState, StateTransition.State newState) {
        // do nothing
    }
}
