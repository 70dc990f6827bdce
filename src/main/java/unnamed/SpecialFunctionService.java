package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public abstract interface SpecialFunctionService extends FunctionService {
	/**
	 * Same signature as FunctionTestService.loadGroup, but a separate type.
	 */
	public abstract List loadGroup() throws VciException, InterruptedException, WrappedException, EngineException;
}
