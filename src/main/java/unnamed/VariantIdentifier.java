package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.ArrayList;
import java.util.List;

/**
 * Identifies the variant over the connection handle and delegates the connection
 * handling to it.
 */
public class VariantIdentifier implements ExtendedService, VariantStatusObserver {

    private VariantStatus state = VariantStatus.UNDEFINED;
    private List listeners;

    private ScreenFactory identifier;

    private Settings context;
    private ExtensionManager callbacks;
    private ConnectionHandle request;

    /**
     * The byte argument only selects the private constructor and carries no value.
     */
    public VariantIdentifier(Settings context, ConnectionHandle request, ExtensionManager callbacks) {
    	this(context, request, callbacks, (byte) 0);
    }

    private VariantIdentifier(Settings context, ConnectionHandle request, ExtensionManager callbacks, byte notUsed) {
        this.request = request;
        this.context = context;

        this.identifier = null;
        this.callbacks = callbacks;
        this.listeners = new ArrayList();

        if (null == this.identifier)
        {
            // After construction the identifier is always a VariantIdentifier3.
            this.identifier = new VariantIdentifier3(context, callbacks);
        }
    }

    /**
     * The connection methods pass straight to the request handle. This class adds only
     * identification and state.
     */
    @Override
    public final void start() throws VciException, InterruptedException, WrappedException {
        this.request.start();
    }

    @Override
    public final void setComParam(String key, Long value) throws VciException, InterruptedException, WrappedException {
        this.request.setComParam(key, value);
    }

    @Override
    public final void executeRequests(List addressList) throws VciException, InterruptedException, WrappedException {
        this.request.executeRequests(addressList);
    }
    
    /**
     * Stores the state that the next identify call reports to.
     */
    @Override
    public final void setState(VariantStatus statenew)
    {
        for (Object listener : this.listeners)
        {
        }
        this.state = statenew;
    }
    
    @Override
    public final PropertyBag getLastResponse() {
        return this.request.getLastResponse();
    }

    @Override
    public final void stop() throws VciException, InterruptedException {
        this.request.stop();
    }

    @Override
    public final CllChannel getCll() {
        return this.request.getCll();
    }

    @Override
    public final void dispose() {
        this.request.dispose();
    }

    @Override
    public final CllState getCllState() {
        return this.request.getCllState();
    }

    /**
     * Identifies the variant over the connection handle.
     * <P>
     * @return the identified variant
     * @exception VciException if an error occurred while identifying the vehicle
     * @exception InterruptedException if any thread has interrupted the current thread
     * @exception WrappedException if the identification fails
     * @exception EngineException if the identification fails
     * 
     */
    public final Variant identify() throws VciException, InterruptedException, WrappedException, EngineException {

        // The state is notified before identification and again after it, on both success and
        // failure.
        this.state.startIdentification(this);

        IdentifiedVariant identFunction;
        try
        {
            try
            {
                // The result must be a IdentifiedVariant. IdentException is
                // wrapped in EngineException, and other exceptions pass through as they are.
                identFunction = (IdentifiedVariant) this.identifier.identify(this.request);
            }
            catch (IdentException e)
            {
                throw new EngineException(e);
            }
        }
        catch (Throwable error)
        {
            // Any failure, including a failed cast, is reported as IDENTIFICATION_ERROR before it
            // is rethrown.
            this.state.finishIdentification(this, VariantStatus.IdentState.IDENTIFICATION_ERROR);
            throw error;
        }
        // On success, the identifier's own ident state is reported, for example a substitute
        // result.
        this.state.finishIdentification(this, this.identifier.getState());
        return identFunction;
    }

}
