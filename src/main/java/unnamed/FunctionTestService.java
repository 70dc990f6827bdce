package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public abstract interface FunctionTestService extends Service2 {
	/**
	 * Raw list with the same exception set as Service2.start and stop.
	 */
	public abstract List loadGroup() throws VciException, InterruptedException, WrappedException, EngineException;
}
