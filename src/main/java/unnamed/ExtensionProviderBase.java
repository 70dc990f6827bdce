/*
 * Provider base that subclasses fill through registerExtension, which keeps the class list and the
 * class-to-extension map in step. getClasses returns the list itself, not a copy.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtensionProviderBase implements ExtensionProvider {
	private Logger logger;
	
	private List classes;
	
	private Map extensions;

	public ExtensionProviderBase() {
		this.logger = LoggerFactory.getLogger(getClass());
		this.classes = new ArrayList();
		this.extensions = new HashMap();
	}

	public final List getClasses() {
		return this.classes;
	}

	public final Extension getExtension(Class clazz) {
		Extension extension = (Extension)this.extensions.get(clazz);
		if(extension == null) {
			throw new ExtensionNotFoundException("Unknown/not registered extension " + clazz);
		}
		// Class.cast throws ClassCastException if the stored extension is not an instance of the
		// requested class.
		return (Extension)clazz.cast(extension);
	}

	protected final void registerExtension(Class clazz, Extension extension) {
		this.logger.debug("Registering {}", extension);
		// Registering the same class twice lists it twice but keeps only the latest extension.
		this.classes.add(clazz);
		this.extensions.put(clazz, extension);
	}
}
