/*
 * Lifecycle of start, update and stop, plus node registration; each of the four methods may throw
 * communication, interrupt, wrapped or value-calculation exceptions.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

public abstract interface Controller {
	public abstract void update() throws VciException, InterruptedException, WrappedException, AvCalcException;

	public abstract void start() throws VciException, InterruptedException, WrappedException, AvCalcException;

	public abstract void register(Node node) throws VciException, InterruptedException, WrappedException, AvCalcException;

	public abstract void stop() throws VciException, InterruptedException, WrappedException, AvCalcException;
}
