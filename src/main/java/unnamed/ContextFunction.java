/*
 * Base class for script functions that keep the variant passed at creation.
 */
package unnamed;

public abstract class ContextFunction extends ScriptFunction {

    protected Variant context;

    public ContextFunction(Variant context) {
        this.context = context;
    }
}
