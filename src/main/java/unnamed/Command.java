/*
 * Abstract base for command records that adds nothing to BaseRecord2.
 */
package unnamed;

public abstract class Command extends BaseRecord2 {

	public Command() {
		super();
	}
}
