/*
 * A Listener whose seven callbacks all have empty bodies, so passing it where a Listener is
 * required turns every notification into a no-op.
 */
package unnamed;

import java.util.List;

/**
 * Listener that ignores all notifications.
 */
class EmptyListener implements Listener {
    
    final ServiceJobRunner outer;
    
    EmptyListener(ServiceJobRunner outer) {
        this.outer = outer;
    }
    
    @Override
    public final void onSelectionChanged(StateTransition.State oldState, StateTransition.State newState) {
    
    }

    @Override
    public final void onItemsChanged(List list) {

    }

    @Override
    public final void onScreenChanged(Screen screen) {

    }

    @Override
    public final void onValueChanged(TextReference value) {

    }

    @Override
    public final void onError(EcuException error) {

    }

    @Override
    public final void onListChanged(List list) {

    }

    @Override
    public final void onScreenExit(Screen screen) {

    }
}
