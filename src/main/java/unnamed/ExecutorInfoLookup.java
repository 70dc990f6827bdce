/*
 * Lookup for the executor's preconditions: elements are fetched by number from the executor's
 * DataProvider, and getExpression always returns null.
 */
package unnamed;

class ExecutorInfoLookup implements ParameterLookup {
	final ActuatorExecutor engine;

	ExecutorInfoLookup(ActuatorExecutor owner) {
		this.engine = owner;
	}

	@Override
	public final NamedBase getElement(int steprNumber) {
		return engine.context.getItem(steprNumber);
	}

	@Override
	public final SimpleRecord getExpression(String stepName,String key) {
		return null;
	}
}
