/*
 * Passes its name, settings, variant, data provider and extension manager to OpenableFunction,
 * keeps the extension manager in its own field, and makes the open and close steps do nothing.
 */
package unnamed;

/**
 * Function handler with empty open and close steps.
 *
 */
public class ProtocolHandler extends OpenableFunction implements ServiceFunctionService {

    private ExtensionManager owner;

    public ProtocolHandler(String name, Settings pmSource, IdentifiedVariant pworker,
                           DataProvider transport, ExtensionManager owner) {
        super(name, pmSource, pworker, transport, owner);
        this.owner = owner;
    }

    @Override
    protected final void openFunction() {

    }

    @Override
    protected final void closeFunction() {

    }
}
