/*
 * Check that PreconditionRunner returns for a precondition with an event; check forwards to the
 * engine's step check and keeps a reference to the runner.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

class DelegatingCheck implements Check {
	final PreconditionRunner owner;
	final Check inner;

	DelegatingCheck(PreconditionRunner owner, Check inner) {
		this.owner = owner;
		this.inner = inner;
	}

	@Override
	public final boolean check() throws VciException, InterruptedException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException {
		return inner.check();
	}
}
