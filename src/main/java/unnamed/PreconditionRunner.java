/*
 * Evaluates a precondition identified by an event id, either blocking (awaitResult) or by polling
 * (createCheck, then readResult). A null id means there is no precondition: the constructor caches
 * a passing result and both paths succeed at once. Otherwise the outcome comes from the engine's
 * RESULT variable, along with a failure text and an optional fullscreen flag when RESULT is false.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.Map;

public final class PreconditionRunner {
	private Integer checkId = null;
	
	private SessionControl engine;
	private DataProvider context;
	private Settings sessionInfo;

	private ExecutionInfo cachedResult = null;

	public PreconditionRunner(Integer event,SessionControl engine,ParameterLookup ctx,DataProvider dt,Variant svc,Settings sess,ExtensionManager res) {
		
		checkId = event;
		if (engine == null)
		{
			// Builds its own engine only when none is passed in; only then is the lookup used, as
			// the element provider.
			engine=new SequenceEngine(dt,new NoOpPreconditionListener(this),svc,sess,res);
			engine.setElementProvider(ctx);
		}

		this.engine = engine;
		context=dt;
		sessionInfo=sess;
		
		if (checkId == null)
		{
			cachedResult = new ExecutionInfo();
			cachedResult.flag = true;
		}
	}

	public final  ExecutionInfo awaitResult() throws VciException, InterruptedException, ValidationException, WrappedException, EngineException,
		AvCalcException, EcuException
	{
		ExecutionInfo result;
		if (cachedResult != null)
		{
			result = cachedResult;
		}
		else
		{
			Check c = engine.stepFromEvent(checkId);
			boolean fin = false;
			// Polls back to back until the check reports completion, with no pause between calls.
			while (!fin)
			{
				fin = c.check();
			}

			result = readResult();
		}

		return result;
	}

	protected final Check createCheck() throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException {
		if (checkId == null)
			return new AlwaysTrueCheck(this);
		
		Check delegate = engine.stepFromEvent(checkId);
		return new DelegatingCheck(this,delegate);
	}

	/**
	 * With an id, this must follow a completed check, since it reads the engine's current results.
	 */
	protected final ExecutionInfo readResult() throws EngineException
	{
		ExecutionInfo result;
		if (checkId == null) {
			result = cachedResult;
		} else {
			Map out = engine.getResults();
			result = new ExecutionInfo();
			// RESULT must be present in the results; a missing entry throws NullPointerException.
			boolean flag=((TermValue)out.get("RESULT")).asBoolean();
			result.flag = flag;
			if (! flag) {
				String text = ((TermValue)out.get("RESULT_FAILED_TEXT")).asString();
				result.message = new ValueImpl(sessionInfo,context, text);
				// RESULT_FULLSCREEN is optional; when it is absent, flag2 keeps its default.
				TermValue fullscreen = ((TermValue)out.get("RESULT_FULLSCREEN"));
				if(fullscreen != null) {
					result.flag2 = fullscreen.asBoolean();
				}
			}
		}
		return result;
	}
	
}
