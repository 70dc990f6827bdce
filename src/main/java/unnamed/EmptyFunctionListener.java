/*
 * Implements every Listener callback as a no-op. OpenableFunction hands a new instance to each
 * task it executes, so state, item, screen, value, list and error events raised while an open or
 * close task runs go nowhere.
 */
package unnamed;

import java.util.List;

class EmptyFunctionListener implements Listener {

    final OpenableFunction owner;
    EmptyFunctionListener(final OpenableFunction synOF) {
        this.owner = synOF;
    }

    @Override
    public final void onSelectionChanged(final StateTransition.State old,
            final StateTransition.State now) {
    }

    @Override
    public final void onItemsChanged(final List selections) {
    }

    @Override
    public final void onScreenChanged(final Screen old) {
    }

    @Override
    public final void onValueChanged(final TextReference s) {
    }

    @Override
    public final void onError(final EcuException e) {
    }

    @Override
    public final void onListChanged(final List elements) {
    }

    @Override
    public final void onScreenExit(final Screen was) {
    }

}
