package unnamed;

/**
 * Marker subtype that adds no members to ActualValue.
 */
public interface ActualValueAlt extends ActualValue {
	
}
