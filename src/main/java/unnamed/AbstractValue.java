/*
 * Holds one ECU value object built from a DdoEntity: the constructor turns the entity's target,
 * items and orderedSteps into ServiceCallInformation objects, and the getters hand those and the
 * entity's name, label and uuid to callers. The current value lives in the value field.
 * processResponses fills it from the superclass's lastResponseValue and restarts the request.
 * handleResponse clears it only once the buffering time, taken from the entity's priority, has
 * passed since the superclass's lastUpdateTime. The data, session and context fields are shared
 * with subclasses.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 
 * data-model object
 */
public abstract class AbstractValue extends AbstractComObject implements ActualValue {

    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Null until a non-NIL response arrives, and null again after handleResponse clears it;
     * package-visible, so other classes of this package can read or set it directly.
     */
    Object value;

    /** request services */
    private List services/* <ServiceCallInformation> */;

    /** special frames */
    private List specialServices/* <ServiceCallInformation> */;

    private ServiceCallInformation rawValue;

    /** reference for display */
    private TextReference reference;

    protected DdoEntity data;
    protected DataProvider session;
    protected Settings context;

    /**
     * The Constructor
     * <P>
     * @param eco
     * @param item
     * @param context
     */
    public AbstractValue(Ecu eco, DdoEntity item, Settings context) {
        super(eco);

        this.services = new ArrayList();
        this.specialServices = new ArrayList();

        this.session = eco.getEcu();
        this.data = item;
        this.context = context;

        // read request + response list
        if (null != item && null != item.target) {
            this.rawValue = new ServiceCallInformation(item.target);
        }
        if (null != item && null != item.items) {
            // Null entries are not skipped here, unlike in the orderedSteps loop below.
            for (Iterator sas = item.items.iterator(); sas.hasNext();) {
                SessionMessage target = (SessionMessage) sas.next();

                this.services.add(new ServiceCallInformation(target));

            }
        }

        // special frames
        if (null != item && null != item.orderedSteps) {
            for (Iterator restelem = item.orderedSteps.iterator(); restelem.hasNext();) {
                SessionMessage result = (SessionMessage) restelem.next();
                if (null != result) {
                    this.specialServices.add(new ServiceCallInformation(result));
                }

            }
        }
    }

    @Override
    public final TextReference getText() {
        return ReferenceFactory.createReference(context, session, this.data.name);
    }

    @Override
    protected void handleResponse(EcuResult item) {
    	// Milliseconds since the superclass's last update are compared with the priority, and a
    	// negative priority counts as 0. Example: priority 500 and a last update 200 ms ago give
    	// 200 >= 500 false, so the value is kept and the superclass is not called; 600 ms ago
    	// clears it.
    	log.debug("Invalidating AV object");

        // keep the value during the buffering time
        if ((System.currentTimeMillis() - super.lastUpdateTime) >= Math.max(
                this.data.priority.intValue(), 0))
        {
            // Clearing happens only on this branch, so within the buffering time getObject keeps
            // returning the old value.
            value = null;

            super.handleResponse(item);
        }
        else {
        	log.debug("Skipping invalidating cause of buffering time");
        }
    }

    /**
     * adapter for AbstractValue
     * <P>
     * @param resultContainer
     * @exception VciException
     * @exception InterruptedException
     * @exception WrappedException
     * @exception AvCalcException
     */
    @Override
    public void processResponses(EcuResults resultContainer) throws VciException,
            InterruptedException, WrappedException, AvCalcException {

        super.processResponses(resultContainer);

        DataRecord val = super.lastResponseValue;
        // A NIL record goes through handleResponse with a null result, so the old value survives
        // if the buffering time has not passed.
        if (!val.equals(DataRecord.NIL)) {
            this.value = val.getValue();
            log.trace("{} update to {}", this, this.getDisplayValue());

            // The request is restarted only after a valid value; the NIL branch does not restart
            // it here.
            super.startRequest();
        }
        else {
            handleResponse((EcuResult) null);
            log.debug("{} update to NULL, because raw value got invalid", this);
        }
    }

    @Override
    public final Object getObject() {
        return value;
    }
    
    @Override
    public final TextReference getDisplayReference()
    {
        // Built once and cached; when the label is null ReferenceFactory returns null, so the
        // lookup is repeated on every call.
        if (this.reference == null) {
            this.reference = ReferenceFactory.createReference(context, session, this.data.label);
        }
        return this.reference;
    }

    @Override
    public final UUID getUuidSafe() {
        return this.data.uuid;
    }

    @Override
    public final String getName() {
        return this.data.name;
    }

    @Override
    public final ServiceCallInformation getServiceCallInformation() {
        return this.rawValue;
    }

    @Override
    public final List getParams() {
        // The internal list itself is returned, so changes by a caller change this object's
        // services.
        return this.services;
    }

    @Override
    public final List getSubParams() {
        return this.specialServices;
    }

    @Override
    public final void startRequest() {

        // handle start
        super.startRequest();
    }

    @Override
    public String toString() {
        // The part labelled rawValue prints the value field, not the rawValue service information.
        StringBuffer sb = new StringBuffer();
        sb.append("AV[");
        sb.append(data.name);
        sb.append(' ');
        sb.append("ECU=");
        sb.append(getEcuAddress());
        sb.append(' ');
        sb.append("rawValue=");
        sb.append(value);
        sb.append(']');
        return sb.toString();
    }

}
