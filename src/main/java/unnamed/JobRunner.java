/*
 * Session that runs a job with a timeout and collects its results; prepare and createCondition
 * both return a Condition for a listener, but only prepare declares EngineException.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public abstract interface JobRunner extends Session {
	public abstract List getResults() throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException;

	@Override
	public abstract TextReference getName();

	public abstract boolean isActive();

	public abstract Condition prepare(Listener listener) throws EngineException;

	public abstract Condition createCondition(Listener listener);

	public abstract long getTimeout();
}
