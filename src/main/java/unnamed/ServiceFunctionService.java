package unnamed;

/**
 * Marker subtype that adds no members to FunctionService.
 */
public interface ServiceFunctionService extends FunctionService {
	
}
