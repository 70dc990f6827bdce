/*
 * Registry that maps each extension class to the provider that offers it and passes each lookup on
 * to that provider. Registering a provider records every class on its getClasses list, and when
 * two providers claim the same class, the later registration wins. A class with no provider raises
 * ExtensionNotFoundException.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExtensionManager {
	private Logger logger;
	
	private List providers;
	
	private Map providerByClass;

	public ExtensionManager() {
		this.logger = LoggerFactory.getLogger(getClass());
		this.providers = new ArrayList();
		this.providerByClass = new HashMap();
	}

	public final Extension getExtension(Class clazz) {
		ExtensionProvider provider = (ExtensionProvider)this.providerByClass.get(clazz);
		if(provider == null) {
			throw new ExtensionNotFoundException(clazz + " extension not found");
		}
		return provider.getExtension(clazz);
	}

	public final void registerProvider(ExtensionProvider provider) {
		this.providers.add(provider);
		// The class list is read once here, so classes a provider adds later are not reachable
		// through this manager.
		Iterator iter = provider.getClasses().iterator();
		while(iter.hasNext()) {
			Class clazz = (Class)iter.next();
			this.logger.debug("Adding {}", clazz);
			this.providerByClass.put(clazz, provider);
		}
	}
}
