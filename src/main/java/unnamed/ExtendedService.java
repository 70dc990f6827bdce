/*
 * Marker subtype of CllSession that adds no members.
 */
package unnamed;

public interface ExtendedService extends CllSession {
	
}
