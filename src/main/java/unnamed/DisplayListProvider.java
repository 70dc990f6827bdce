package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public abstract interface DisplayListProvider extends Service2 {
	public abstract List getEntries() throws VciException, InterruptedException, WrappedException, EngineException;

	/**
	 * getKeys declares no checked exceptions, unlike getEntries.
	 */
	public abstract List getKeys();
}
