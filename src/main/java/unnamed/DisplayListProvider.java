/*
 * Service that produces a list by running a job and also gives a display list.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public abstract interface DisplayListProvider extends FunctionService {
	public abstract List runJob() throws VciException, InterruptedException, WrappedException, EngineException;

	/**
	 * getDisplayList declares no checked exceptions, unlike runJob.
	 */
	public abstract List getDisplayList();
}
