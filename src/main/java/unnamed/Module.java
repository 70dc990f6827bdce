package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public abstract interface Module extends FunctionService {
	/**
	 * Declares the same checked exceptions as FunctionService.start and stop.
	 */
	public abstract List loadGroup() throws VciException, InterruptedException, WrappedException, EngineException;
}
