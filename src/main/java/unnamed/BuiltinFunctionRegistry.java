/*
 * Registers two extensions at construction: a connection factory and the resolver that maps script
 * function names to functions.
 */
package unnamed;

public class BuiltinFunctionRegistry extends ExtensionProviderBase {

    public BuiltinFunctionRegistry() {
        registerExtension(ConnectionFactory.class, new DtcTemplateFactory());
        registerExtension(FunctionFactory.class, new FunctionResolver());
    }
}
