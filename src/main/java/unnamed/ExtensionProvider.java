/*
 * Source of extensions that lists the classes it can supply and returns the extension for a class.
 */
package unnamed;

import java.util.List;

public abstract interface ExtensionProvider {
	public abstract List getClasses();
	
	public abstract Extension getExtension(Class clazz);
	
}
