/*
 * Gives a list of values and accepts further text references.
 */
package unnamed;

import java.util.List;

public abstract interface ValueHolder {
	public abstract List getValues();

	public abstract void addValue(TextReference value2);
}
