package unnamed;

/**
 * Marker subtype that adds no members to Service2.
 */
public interface ServiceFunctionService extends Service2 {
	
}
