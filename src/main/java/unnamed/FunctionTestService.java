package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public abstract interface FunctionTestService extends FunctionService {
	/**
	 * Raw list with the same exception set as FunctionService.start and stop.
	 */
	public abstract List loadGroup() throws VciException, InterruptedException, WrappedException, EngineException;
}
