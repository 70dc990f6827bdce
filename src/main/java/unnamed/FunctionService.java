package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * Base of the service interfaces; open and close declare identical checked exceptions.
 */
public abstract interface FunctionService {
	public abstract String getName2();

	public abstract void open() throws VciException, InterruptedException, WrappedException, EngineException;

	public abstract void close() throws VciException, InterruptedException, WrappedException, EngineException;
}
