/*
 * Maps interface classes to FunctionService objects in two steps: register records class to
 * service name and name to service, and get follows both lookups, then checks that the service
 * really implements the requested class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Registry class.<BR>
 * Maps function interfaces to their implementations.<P>
 * 
 */
public class FunctionRegistry {

    private Map byName;
    private Map byClass;
    private List list;

    public FunctionRegistry() {
        this.list = new ArrayList();
        this.byName = new HashMap();
        this.byClass = new HashMap();
    }

    /**
     * 
     * <P>
     * @param key
     * @exception EngineException if no implementation is registered for the interface
     * 
     */
    public final FunctionService get(Class key) throws EngineException {
        // A null key, an unregistered key and a service that does not implement the key all leave
        // srv null and end in the same EngineException.
        FunctionService srv;
        if (null != key)
        {
            String entry = (String) this.byClass.get(key);
            if (null != entry)
            {
                FunctionService check = (FunctionService) this.byName.get(entry);
                if (key.isAssignableFrom(check.getClass()))
                {
                    srv = (FunctionService) key.cast(check);
                }
                else
                {
                    srv = null;
                }
            }
            else
            {
                srv = null;
            }
        }
        else
        {
            srv = null;
        }
        if (null == srv)
        {
            throw new EngineException("Function implementation for given interface " + key
                    + " not available in variant");
        }
        return srv;
    }

    /**
     * 
     * <P>
     * @param key
     * @param service
     * 
     */
    public final void register(Class key, FunctionService service) {
        // Services are keyed by getName2. A second service with the same name replaces the first
        // for every class mapped to that name, and get then throws for any such class the new one
        // does not implement. The list keeps names in registration order, duplicates included.
        String name = service.getName2();
        this.list.add(name);
        this.byName.put(name, service);
        this.byClass.put(key, name);
    }

}
