/*
 * Reports an identification state and identifies a Variant from a connection handle; identify may
 * throw IdentException.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

public abstract interface ScreenFactory {
	public VariantStatus.IdentState getState();

	public abstract Variant identify(ConnectionHandle sev) throws VciException, InterruptedException, IdentException, WrappedException;
}
