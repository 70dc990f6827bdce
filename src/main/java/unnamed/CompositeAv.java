/*
 * Resolves an actual value by trying child values in order and keeping the first one that works;
 * until one is chosen, reads fall back to a default value built from the same description. The
 * constructor builds the default from the description's active entry and one child for each child
 * entry, through the factory. Only applyPreParams sets activeChild, so it must run before
 * processResponses or isReady give anything useful, and once set the choice is never cleared. The
 * value getters prefer the active child's result and use the default when that result is null,
 * while name, text and the safe UUID always come from the default.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Delegates to the first child AV that resolves without exception, otherwise to a default AV.
 */
public class CompositeAv implements ActualValue {

    private Logger log = LoggerFactory.getLogger(this.getClass());

    private Ecu owner;

    /**
     * Filled once in the constructor in the description's order; applyPreParams tries the children
     * in this order, so earlier entries take priority.
     */
    private List children;
    private ArrayList pending;
    private ActualValue defaultAv;
    /**
     * Null until applyPreParams finds a working child; after that every delegating call goes to it
     * and the search is not repeated.
     */
    private ActualValue activeChild;

    public CompositeAv(Ecu ctxtParam, DdoMasterActualValue ddoObject, AvFactory avFactory) {
        owner = ctxtParam;

        // The default value is built from the description's active entry and serves the name, text
        // and safe UUID whichever child is active.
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
    final public TextReference getText() {
        return defaultAv.getText();
    }

    /** {@inheritDoc} */
    @Override
    final public void processResponses(EcuResults raw) throws VciException, InterruptedException, WrappedException,
                    AvCalcException {
        // Before applyPreParams has chosen a child this does nothing, so responses that arrive
        // earlier are dropped.
        if (activeChild != null) {
            activeChild.processResponses(raw);

            // Pairs the composite's name, which comes from the default, with the active child's
            // current object.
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
    final public TextReference getDisplayValue() {
        TextReference result = (activeChild != null && activeChild.getDisplayValue() != null) ? activeChild.getDisplayValue()
                        : defaultAv.getDisplayValue();
        return result;
    }

    /** {@inheritDoc} */
    @Override
    final public TextReference getDisplayReference() {
        TextReference result = (activeChild != null && activeChild.getDisplayReference() != null) ? activeChild.getDisplayReference()
                        : defaultAv.getDisplayReference();
        return result;
    }

    /** {@inheritDoc} */
    @Override
    final public TextReference getDefaultValue() {
        TextReference result = (activeChild != null && activeChild.getDefaultValue() != null) ? activeChild
                        .getDefaultValue() : defaultAv.getDefaultValue();
        return result;
    }

    /** {@inheritDoc} */
    @Override
    final public UUID getUuid() throws UuidException {
        // The child's getUuid is called before the default is consulted, so a UuidException from
        // the child propagates even when the default has a UUID.
        return (activeChild != null && activeChild.getUuid() != null) ? activeChild.getUuid() : defaultAv.getUuid();
    }

    /** {@inheritDoc} */
    @Override
    final public UUID getUuidSafe() {
        // Always taken from the default, so it stays the same whichever child becomes active.
        return defaultAv.getUuidSafe();
    }

    /** {@inheritDoc} */
    @Override
    final public void applyPreParams() throws VciException, InterruptedException, WrappedException, AvCalcException {
        if (activeChild == null) {
            // no active child, try to find out
            Exception e = null;
            for (Iterator i = children.iterator(); i.hasNext();) {
                ActualValue childAv = (ActualValue) i.next();
                try {
                    childAv.applyPreParams();
                    // A child counts as working only when applyPreParams returns normally and its
                    // last result is null; a child that returns an error result is skipped, and e
                    // is left unchanged.
                    EcuException pe = childAv.getLastResult();

                    if (pe == null) {
                        activeChild = childAv;
                        break;
                    }
                } catch (AvCalcException ce) {
                    // Only AvCalcException and WrappedException are caught here; a VciException or
                    // InterruptedException from a child stops the search and propagates. e keeps
                    // the last caught exception.
                    log.trace(ce.getMessage(), ce);
                    e = ce;
                } catch (WrappedException pe) {
                    log.trace(pe.getMessage(), pe);
                    e = pe;
                }
            }
            if (activeChild == null) {
                // The cause is the last caught exception, or null when every child only returned
                // an error result or there are no children. For example, A throws AvCalcException
                // and B returns an error result: the cause is A's exception.
                throw new AvCalcException("No Child Av available", e);
            }
        } else {
            // active child exists, delegate
            activeChild.applyPreParams();
        }
    }

    /** {@inheritDoc} */
    @Override
    final public String getName() {
        return defaultAv.getName();
    }


    /** {@inheritDoc} */
    @Override
    final public ServiceCallInformation getServiceCallInformation() {
        // try active first than default
        ServiceCallInformation result = (activeChild != null) ? activeChild.getServiceCallInformation() : defaultAv
                        .getServiceCallInformation();
        return result;
    }

    /** {@inheritDoc} */
    @Override
    final public List getParams() {
        // Unlike the value getters, these choose only on whether a child is active, so a null from
        // the active child is returned as is.
        List result = (activeChild != null) ? activeChild.getParams() : defaultAv.getParams();
        return result;
    }

    /** {@inheritDoc} */
    @Override
    final public List getSubParams() {
        List result = (activeChild != null) ? activeChild.getSubParams() : defaultAv.getSubParams();
        return result;
    }

    /** {@inheritDoc} */
    @Override
    final public EcuException getLastResult() {
        return (activeChild != null) ? activeChild.getLastResult() : defaultAv.getLastResult();
    }

    /** {@inheritDoc} */
    @Override
    final public boolean isReady() {
        // Stays false until a child is chosen; the default is never asked.
        return (activeChild != null) ? activeChild.isReady() : false;
    }

}
