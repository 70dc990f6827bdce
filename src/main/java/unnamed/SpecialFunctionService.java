package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public abstract interface SpecialFunctionService extends Service2 {
	/**
	 * Same signature as FunctionTestService.getFunctions, but a separate type.
	 */
	public abstract List getFunctions() throws VciException, InterruptedException, WrappedException, EngineException;
}
