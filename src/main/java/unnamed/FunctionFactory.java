/*
 * Builds a callable function for a named step, given a context and a variant.
 */
package unnamed;

public interface FunctionFactory extends Extension {

  Invocable create(String stepName, DiagnosticContext context, Variant provider) throws EngineException;
}
