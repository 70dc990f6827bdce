/*
 * Provides the actuator functions of a variant. getServices returns the act names from the variant
 * data that pass their visibility conditions, optionally narrowed by confirmation frames in the
 * connection's last response, and caches that list; getJob builds a runner for one act name. The
 * config, session and serviceProvider fields used here come from the superclass.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActFunction extends OpenableFunction implements ActuatorService {

    private List cache = null;
    private ExtensionManager callbacks;

    public ActFunction(String name, Settings context, IdentifiedVariant variant, DataProvider session,
            ExtensionManager callbacks) {
        super(name, context, variant, session, callbacks);
        this.callbacks = callbacks;
    }

    @Override
    public final List getServices() throws VciException, InterruptedException,
            WrappedException, EngineException {

        try
        {
            // Throws DataException when ACT is not among the variant's supported functions; it is
            // wrapped into EngineException below.
            config.requireSupported("ACT");

            // Built once per instance; later calls return the same list object, so a changed
            // property or response is not picked up.
            if (cache == null) {
            	// acts of the variant data filtered by their visibility conditions
            	List visible = VisibilityEvaluator.filterVisible(session
                        .listChildren(config.name), session.listSettings(config.name), null, this.config);

                if (config.getProperties().getBoolean("ToyotaActApplicabilityGlobal"))
                {
                    ApplicableActFilter filter = new ApplicableActFilter();
                    List local = visible;
                    ConnectionHandle handle = config.variantData.getServices().getState();
                    List result = new ArrayList();
                    filter.confirmations = (List) handle.getLastResponse().getValue("actAppConfirm");
                    // frames starting with 112 carry a base id followed by four bit mask bytes
                    for (ByteArray array : (List<ByteArray>) filter.confirmations)
                    {
                        // Bytes 2 to 5 give 32 bits read most significant bit first, and each set
                        // bit adds id base + offset, with offset running from 1 to 32. Example:
                        // byte 1 = 10 and byte 2 = 0x80 add 11; byte 3 = 0x01 is the last bit of
                        // the second mask byte, offset 16, so it adds 26.
                        if (array.getUnsignedByte(0) == 112)
                        {
                            int base = array.getUnsignedByte(1);
                            int offset = 1;
                            for (int index = 2; index <= 5; index++)
                            {
                                int mask = array.getUnsignedByte(index);
                                for (int bit = 0; bit <= 7; bit++)
                                {
                                    if ((128 >> bit & mask) != 0)
                                    {
                                        filter.allowedIds.add(Integer.valueOf(base + offset));
                                    }
                                    offset++;
                                }
                            }
                        }
                    }
                    // Names returned here are dropped below; the remaining names keep their order
                    // from the visible list.
                    List excluded = filter.filterApplicableAct(local, config, handle);
                    
                    for (Iterator it = local.iterator(); it.hasNext();)
                    {
                        String next = (String) it.next();
                        if (!excluded.contains(next))
                            {
                            result.add(next);
                            }
                    }
                    // Added to the connection handle only while the list is being built, using the
                    // id table the filter filled.
                    handle.addDataTransformer(new ResponsePaddingFilter(filter.idTable));
                    visible = result;
                }
                cache = visible;
            }
            
            // Runs on every call, whether or not the list was cached.
            ApplicabilityChecker.enableCanFrames(serviceProvider, config);

            return cache;
        }
        catch (AvCalcException e) {
            throw new EngineException(e);
        }
        catch (DataException e) {
            throw new EngineException(e);
        }
    }

    @Override
    public final JobRunner getJob(String id) {
        // Returns null when the variant has no option with this id; options of the type tested
        // below get a DiagSession, all others an ActuatorExecutor.
        ServiceMessage option = session.findOption(config.name, id);
        JobRunner task = null;

        if (null != option) {
            TextReference ref = ReferenceFactory.createReference(serviceProvider, session, id);
            if (ServiceMessage.MessageType.VAG_TP20 == option.type) {
                task = new DiagSession(ref, session, option, config, serviceProvider, callbacks);
            } else {
                task = new ActuatorExecutor(ref, session, option, config, serviceProvider, callbacks);
            }
        }
        return task;
    }
}
