package unnamed;

import com.bosch.divaa.base.exception.VciException;

public abstract interface ClearDtcService extends Service2 {
	/**
	 * Declares the same checked exceptions as Service2.start and stop.
	 */
	public abstract void clear() throws VciException, InterruptedException, WrappedException, EngineException;
}
