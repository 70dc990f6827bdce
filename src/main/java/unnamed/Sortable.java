/*
 * Marker subtype of raw Comparable that adds no members.
 */
package unnamed;

public interface Sortable extends Comparable {
	
}
