package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public abstract interface Module extends Service2 {
	/**
	 * Declares the same checked exceptions as Service2.start and stop.
	 */
	public abstract List loadGroup() throws VciException, InterruptedException, WrappedException, EngineException;
}
