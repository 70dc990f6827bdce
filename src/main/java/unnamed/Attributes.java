/*
 * Wraps one package-visible raw HashMap, with no accessor methods of its own.
 */
package unnamed;

import java.util.HashMap;

public class Attributes {

	HashMap values = new HashMap();

}
