package unnamed;

/**
 * Base for functions that need the connection given at creation.
 */
public abstract class ContextFunction extends ScriptFunction {

    protected Connection3 context;

    public ContextFunction(Connection3 context) {
        this.context = context;
    }
}
