package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared with Phc105Protocol, which adds entries parsed from 0xE8 responses.
 */
public class Phc105Config
{

	/**
	 * response lengths by identifier
	 */
	Map responseLengths = new HashMap();

}
