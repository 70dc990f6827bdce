/*
 * Screen with an id, a name, elements, options and the Interaction that carries the user's
 * response.
 */
package unnamed;

import java.util.List;

public abstract interface Screen {
	public abstract int getId();

	public abstract String getName();

	public abstract List getElements();

	public abstract List getOptions();

	public abstract Interaction getResponse();
}
