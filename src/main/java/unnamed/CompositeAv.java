package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Delegates to the first child AV that resolves without exception, otherwise to a default AV.
 */
public class CompositeAv implements ActualValue {

    private Logger2 log = LoggerFactory.getLogger(this.getClass());

    private Ecu owner;

    private List children;
    private ArrayList pending;
    private ActualValue defaultAv;
    private ActualValue activeChild;

    /**
     * Builds the default AV from activeAv and one AV per child entity, in list order. That order
     * is the priority used by resolve.
     */
    public CompositeAv(Ecu ctxtParam, DdoMasterActualValue ddoObject, AvFactory avFactory) {
        owner = ctxtParam;

        defaultAv = avFactory.createAv(ddoObject.activeAv);

        List avChildren = ddoObject.childAvs;
        children = new ArrayList();

        for (Iterator i = avChildren.iterator(); i.hasNext();) {
            DdoEntity avChildEntity = (DdoEntity) i.next();
            ActualValue childAv = avFactory.createAv(avChildEntity);
            children.add(childAv);
        }

        pending = new ArrayList();
    }

    /** {@inheritDoc} */
    @Override
    final public TextValue getTextValue() {
        return defaultAv.getTextValue();
    }

    /** {@inheritDoc} */
    @Override
    final public void process(ComParamResult raw) throws VciException, InterruptedException, CopException,
                    ConfigurationException2 {
        // Before a successful resolve there is no active child, and the raw result is dropped.
        if (activeChild != null) {
            activeChild.process(raw);

            DataRecord childValue = new DataRecord(getName(), activeChild.getObject());

            for (Object listener : pending) {
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    final public Object getObject() {
        // try active first than default
        Object result = (activeChild != null && activeChild.getObject() != null) ? activeChild.getObject() : defaultAv
                        .getObject();

        return result;
    }

    /** {@inheritDoc} */
    @Override
    final public Number getNumber() {
        // try active first than default
        Number result = (activeChild != null && activeChild.getNumber() != null) ? activeChild.getNumber() : defaultAv
                        .getNumber();

        return result;

    }

    /** {@inheritDoc} */
    @Override
    final public TextValue getMinValue() {
        // These value getters fall back to the default AV when there is no active child or the
        // child returns null.
        TextValue result = (activeChild != null && activeChild.getMinValue() != null) ? activeChild.getMinValue()
                        : defaultAv.getMinValue();
        return result;
    }

    /** {@inheritDoc} */
    @Override
    final public TextValue getMaxValue() {
        TextValue result = (activeChild != null && activeChild.getMaxValue() != null) ? activeChild.getMaxValue()
                        : defaultAv.getMaxValue();
        return result;
    }

    /** {@inheritDoc} */
    @Override
    final public TextValue getDefaultValue() {
        TextValue result = (activeChild != null && activeChild.getDefaultValue() != null) ? activeChild
                        .getDefaultValue() : defaultAv.getDefaultValue();
        return result;
    }

    /** {@inheritDoc} */
    @Override
    final public UUID getUuid() throws UnknownStatusException {
        return (activeChild != null && activeChild.getUuid() != null) ? activeChild.getUuid() : defaultAv.getUuid();
    }

    /** {@inheritDoc} */
    @Override
    final public UUID getUuidSafe() {
        // Always the default AV's id, even after a child is active.
        return defaultAv.getUuidSafe();
    }

    /** {@inheritDoc} */
    @Override
    final public void resolve() throws VciException, InterruptedException, CopException, ConfigurationException2 {
        // The first child whose resolve neither throws nor records an exception becomes active and
        // stays so; later calls only re-resolve it.
        if (activeChild == null) {
            // no active child, try to find out
            Exception e = null;
            for (Iterator i = children.iterator(); i.hasNext();) {
                ActualValue childAv = (ActualValue) i.next();
                try {
                    childAv.resolve();
                    ProcessException pe = childAv.getException();

                    if (pe == null) {
                        activeChild = childAv;
                        break;
                    }
                } catch (ConfigurationException2 ce) {
                    log.trace(ce.getMessage(), ce);
                    // Only the last failure is kept as the cause. Other exception types propagate
                    // and end the search.
                    e = ce;
                } catch (ProcessException pe) {
                    log.trace(pe.getMessage(), pe);
                    e = pe;
                }
            }
            if (activeChild == null) {
                // Also thrown with a null cause when there are no children, or when every child
                // resolved with a recorded exception.
                throw new ConfigurationException2("No Child Av available", e);
            }
        } else {
            // active child exists, delegate
            activeChild.resolve();
        }
    }

    /** {@inheritDoc} */
    @Override
    final public String getName() {
        // The name and the text value always come from the default AV.
        return defaultAv.getName();
    }


    /** {@inheritDoc} */
    @Override
    final public ServiceCallInformation getServiceInfo() {
        // try active first than default
        ServiceCallInformation result = (activeChild != null) ? activeChild.getServiceInfo() : defaultAv
                        .getServiceInfo();
        return result;
    }

    /** {@inheritDoc} */
    @Override
    final public List getChildValues() {
        // Unlike the value getters, a null from the active child is returned as is.
        List result = (activeChild != null) ? activeChild.getChildValues() : defaultAv.getChildValues();
        return result;
    }

    /** {@inheritDoc} */
    @Override
    final public List getChildren() {
        List result = (activeChild != null) ? activeChild.getChildren() : defaultAv.getChildren();
        return result;
    }

    /** {@inheritDoc} */
    @Override
    final public ProcessException getException() {
        return (activeChild != null) ? activeChild.getException() : defaultAv.getException();
    }

    /** {@inheritDoc} */
    @Override
    final public boolean isResolved() {
        // False until resolve has chosen a child.
        return (activeChild != null) ? activeChild.isResolved() : false;
    }

}
