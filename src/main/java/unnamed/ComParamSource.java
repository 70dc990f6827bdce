/*
 * Lookup of a service's ComParam set and of its URIDs.
 */
package unnamed;

import java.util.Collection;

public interface ComParamSource
{

	ComParamList getComParamSet(CompositeRecord service);

	Collection getUrids(CompositeRecord service);
}
