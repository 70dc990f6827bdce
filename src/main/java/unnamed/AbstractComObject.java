package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * the com object itself.
 * <p>
 * It has the following responsibilities
 * <p>
 * - applying parameters to other comobjects
 * <p>
 * - receiving results
 * <p>
 * - handle state of parameters
 * 
 */
public abstract class AbstractComObject implements Node {
    private Logger logger = LoggerFactory.getLogger(getClass());

    private final Ecu service;

    /* package */DataRecord lastResponseValue;

    /**
     * Set by startRequest and cleared by handleResponse.
     */
    boolean ready = false;

    protected long lastUpdateTime;

    private List pendingObjects;

    /**
     * Holds the exception of the most recent response, or null.
     */
    private EcuException lastResult;

    /**
     * Creates a new AbstractComObject base implementation working on a given
     * service.
     * 
     * @param serviceProvider
     *            services to work on
     */
    public AbstractComObject(final Ecu serviceProvider) {
        this.service = serviceProvider;
        this.pendingObjects = new ArrayList();
        this.lastResult = null;
    }

    /**
     * post-processes parameters after the service call of this ComObject.
     * 
     * @param params
     *            all parameters to be processed after the call of
     *            this comobject
     * @throws VciException
     *             vci problem
     * @throws InterruptedException
     *             thread was interrupted
     * @throws WrappedException
     *             some problem that has been thrown from deeper layers
     * @throws AvCalcException
     *             problem to interprete av definitions
     */// NOPMD
    private void postProcessParams(final List params) throws VciException,
            InterruptedException, WrappedException, AvCalcException {
        // Null entries are logged and skipped. Every other entry makes its own service call, after
        // the main call of this object.
        for (Object param : params) {
            ServiceCallInformation p = (ServiceCallInformation) param;
            if (p == null) {
                logger.error("post param Service call is null", this);
                continue;
            }

            EcuResults results = this.service.getService(p.serviceName)
                    .sendService(p.serviceArguments);

            logger.debug("post param Service call result "
                    + results.toString());

            for (Object element : p.outputParameters) {
                String name = (String) element;
                EcuResult ecuResult = results.findResult(getEcuAddress());
                DataRecord dataRecord = (ecuResult == null) ? DataRecord.getNil()
                        : ecuResult.getResult().findByName(name);

                // TODO: refactor into a setter here
                if (dataRecord != DataRecord.getNil()) {
                    logger.debug("TODO: handle 'child != DRO.getNil()'");
                }
            }

        }
    }

    /**
     * Always clears ready. A null result keeps the previous lastResult.
     */
    protected void handleResponse(final EcuResult processed) {
        ready = false;
        if (processed != null) {
            lastResult = processed.exception;
        }
    }

    /**
     * Process a {@link EcuResult}.
     * @param response response to process
     * @throws VciException if vci har probs
     * @throws InterruptedException it was interrupted
     * @throws WrappedException if some unwrappable problem occured
     * @throws AvCalcException if av problem occured
     */// NOPMD
    @Override
    public void processResponses(final EcuResults response) throws VciException,
            InterruptedException, WrappedException, AvCalcException {
        String name =
                getServiceCallInformation().serviceResponseName;

        DataRecord dataRecord = DataRecord.getNil();
        EcuResult result;

        Sortable ecuAddress = getEcuAddress();
        // Cleared first so that an error from an earlier response does not outlive this one.
        lastResult = null;

        if (ecuAddress != null) {
            result = response.findResult(ecuAddress);
        } else {
            logger.debug("trying to use 1st response cause no ecu "
                    + "address is defined");
            // With no ECU address, the first result is used whatever ECU it came from.
            result = response.getFirst();
        }

        // handleResponse runs only for results that carry an exception, so ready is left unchanged
        // otherwise.
        if ((result != null) && (result.hasException())) {
            handleResponse(result);
        }
        if (result != null) {
            DataRecord found = result.getResult().findByName(name);

            logger.trace("{} found and updated to {}", name, found);
            dataRecord = found;
        } else {
            logger.debug("{} not found in ecuResponses", name);
        }

        // Stays the nil record when no result for this ECU was found.
        lastResponseValue = dataRecord;

        for (Object pendingObject : pendingObjects) {
        }
    }

    /**
     * Processes all pre parameters. Those are update ComObject information
     * given by parameters that will be computed before this ComObject is
     * queried.
     * <p>
     * To update this ComObject, a call is done with all parameters set to the
     * the ComObject
     * 
     * @throws VciException
     *             vci problem
     * @throws InterruptedException
     *             thread was interrupted
     * @throws WrappedException
     *             some problem that has been thrown from deeper layers
     * @throws AvCalcException
     *             problem to interprete av definitions
     * 
     */// NOPMD
    @Override
    public final void applyPreParams() throws VciException,
            InterruptedException, WrappedException, AvCalcException {
        EcuResults result;

        // The order is fixed: pre parameters, then the main call, then sub parameters. A missing
        // main call is logged and the sub parameters still run.
        for (Object entry : getParams()) {
            ServiceCallInformation param = (ServiceCallInformation) entry;
            if (param == null) {
                logger.error("pre param Service call is null", this);
                continue;
            }

            result = this.service.getService(param.serviceName)
                    .sendService(param.serviceArguments);

            logger.debug("pre param Service call result "
                    + result.toString());

            for (Object element : param.inputParameters) {
                String name = (String) element;

                // TODO: implement a setter here
                EcuResult ecuResult = result.findResult(getEcuAddress());
                DataRecord dataRecord = (ecuResult == null) ? DataRecord.getNil()
                        : ecuResult.getResult().findByName(name);

                if (dataRecord != DataRecord.getNil()) {
                    logger.debug("TODO: handle 'child != DRO.getNil()'");
                }
            }
        }

        // Execute service call
        ServiceCallInformation p = getServiceCallInformation();
        if (p != null) {
            processResponses(this.service.getService(p.serviceName)
                    .sendService(p.serviceArguments));
        } else {
            logger.error(
                    "Service call information is null, couldnt update "
                            + "ComObject {}", this);
        }
        postProcessParams(getSubParams());
    }

    /**
     * last exception happened
     * 
     * @return exception or null when none happened
     */
    @Override
    public final EcuException getLastResult() {
        return lastResult;
    }

    /**
     * checks if this com object is ready
     * 
     * @return true if there is no message to be sent
     */
    @Override
    public final boolean isReady() {
        return ready;
    }

    /**
     * Stamps the start time, marks the object ready and clears the last exception, in that order.
     */
    protected void startRequest() {
        this.lastUpdateTime = System.currentTimeMillis();
        this.ready = true;
        lastResult = null;
    }

    /**
     * returns the address of the ecu
     * 
     */
    public final Sortable getEcuAddress() {
        // Returns null when there is no service or it has no services.
        if ((this.service != null) && (this.service.getServices() != null)) {
            return this.service.getServices().getEcuAddress();
        }

        return null;
    }

    @Override
    public String toString() {
        return "[ComObject " + getName() + " ECU: " + this.getEcuAddress()
                + " " + this.lastResponseValue + "]";
    }
}
