/*
 * Marker subtype of ActualValue that adds no members.
 */
package unnamed;

public abstract interface ActualValueRef extends ActualValue {
	
}
