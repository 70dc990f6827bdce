/*
 * Builds a list of identification rows and may throw communication or calculation exceptions.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public abstract interface IdentInfo {
	public abstract List buildIdentRows() throws VciException, InterruptedException, WrappedException, AvCalcException;
}
