package unnamed;

/**
 * Marker subtype that adds no members to Service2.
 */
public interface Handler2 extends Service2 {
	
}
