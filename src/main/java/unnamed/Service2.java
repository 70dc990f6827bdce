package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * Base of the service interfaces; start and stop declare identical checked exceptions.
 */
public abstract interface Service2 {
	public abstract String getName2();

	public abstract void start() throws VciException, InterruptedException, WrappedException, EngineException;

	public abstract void stop() throws VciException, InterruptedException, WrappedException, EngineException;
}
