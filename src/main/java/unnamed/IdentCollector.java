/*
 * Collects a copy of each response a channel reports into a list supplied by the caller, for as
 * long as it stays registered as a listener.
 */
package unnamed;

import java.util.ArrayList;

class IdentCollector extends CopListenerAdapter {
    final ArrayList collected;
    final VariantIdentifier3 owner;

    IdentCollector(VariantIdentifier3 owner, ArrayList collected) {
        super();
        this.owner = owner;
        this.collected = collected;
    }

    @Override
    public final void onResponse(CopHandle handle, EcuResponse ecuResponse) {
        collected.add(ecuResponse.response.copy());
    }
}
