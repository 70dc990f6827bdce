/*
 * Represents one named ECU variant. It looks up service definitions in the catalog by variant and
 * service name, wraps each in a ServiceHandle, and caches the handle by name so later lookups
 * return the same object. A variant without a parent is the base variant.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class VariantImpl implements Ecu
{
    private Logger logger;
    private String name;
    protected DataProvider catalog;
    private CllSession params;
    private Ecu parent;
    /**
     * The shared context returned by getServices; ServiceHandle asks it for the state that creates
     * its runner.
     */
    private final DiagContext ecu;
    private Map services;


    public VariantImpl(String name, DataProvider catalog, CllSession params, Ecu parent,
        DiagContext ecu)
    {
        this.logger = LoggerFactory.getLogger(this.getClass());
        this.name = name;
        this.catalog = catalog;
        this.params = params;
        this.parent = parent;
        this.ecu = ecu;
        this.services = new HashMap();
    }


    @Override
    public final DiagContext getServices()
    {
        return this.ecu;
    }


    @Override
    public final EcuCommunicator getService(String serviceName)
    {
        // A name not found in the catalog is not cached, so each lookup queries the catalog again,
        // logs the available entries and returns null.
        EcuCommunicator communicator = (EcuCommunicator)this.services.get(serviceName);
        if (communicator == null)
        {
            this.logger.info("Creating service {}", serviceName);
            CompositeRecord service = this.catalog.findValue(this.name, serviceName);
            if (service != null)
            {
                communicator = new ServiceHandle(service, this);
                this.services.put(serviceName, communicator);
            }
            else
            {
                this.logger.warn("Service {} not found in {}", serviceName,
                    this.catalog.listEntries(this.name));
            }
        }

        return communicator;
    }


    @Override
    public final String getName()
    {
        return this.name;
    }


    @Override
    public final boolean isBaseVariant()
    {
        return this.parent == null;
    }


    @Override
    public final DataProvider getEcu()
    {
        return this.catalog;
    }


    @Override
    public final CllSession getConnection()
    {
        return this.params;
    }


    @Override
    public String toString()
    {
        // The name is printed only when a catalog is set; otherwise the text null appears.
        return "Variant [" + ((this.catalog != null) ? this.name : "null") + " ecu=" +
            this.ecu + "]";
    }
}
