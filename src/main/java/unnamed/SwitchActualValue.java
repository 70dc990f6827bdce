/*
 * Marker subtype of ActualValue that adds no members.
 */
package unnamed;

public interface SwitchActualValue extends ActualValue {
	
}
