/*
 * Check used when a precondition has no event; it reports completion on the first call.
 */
package unnamed;

class AlwaysTrueCheck implements Check {
	final PreconditionRunner owner;

	AlwaysTrueCheck(PreconditionRunner owner) {
		this.owner = owner;
	}

	@Override
	public final boolean check() {
		return true;
	}
}
