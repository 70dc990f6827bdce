/*
 * Runs one VIN-detection step per execute() call and returns the next State. That is itself to
 * retry, the handler's ecuState once a VIN is known, or its vciState otherwise. enter() requires a
 * VCI and OBD access and registers for VCI events; exit() undoes this. A new VIN goes into the
 * connection properties and the DataStore, and a VIN that differs from the last one resets the
 * store first.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.VciState;

import org.slf4j.Logger;

import java.io.IOException;
import java.util.List;

/**
 * Requests the VIN over the OBD access once a VCI is available and
 * continues with the ECU state, or falls back to the VCI state.
 */
public class VinDetectState extends VciConnectedBase implements VciStateObserver, State
{
    private final Logger log = LoggerFactory.getLogger(getClass());
    private DataStore vciSession;

    /**
     * Must be set before enter(), which otherwise throws InitException. execute() deactivates it
     * in finally and exit() reactivates it.
     */
    ObdAccess obdAccess;
    /**
     * When non-null it is used instead of reading the VIN, though a VCIERROR result still clears
     * vin.
     */
    String configuredVin;
    private String vin;
    /**
     * Starts as an empty string, so the first non-empty VIN counts as a change and resets the
     * DataStore.
     */
    private String lastVin;

    public VinDetectState(DiagController handler, DataStore vciSession)
    {
        this.handler = handler;
        this.vciSession = vciSession;

        lastVin = "";
    }

    /**
     * Logs a change of the VciState of the Vci.
     * 
     * @param vciState
     *            Current VciState
     */
    @Override
    public final void onStateChange(VciState vciState)
    {
        log.info("VinState received new VciState: {}", vciState);
    }

    @Override
    public final State execute()
    {
        State next = this;

        // Default value for the next attempt; it is lowered to 10 once a VIN has been stored.
        timeout = 1000;

        try
        {
            if (configuredVin != null)
            {
                vin = configuredVin;
            }

            // Result codes other than OK and VCIERROR leave vin unchanged: it keeps the configured
            // VIN or the value from an earlier call.
            DiagnosticService.ErrorCode result = obdAccess.executeWithVci(null, vci);
            if (result.equals(DiagnosticService.ErrorCode.OK))
            {
                if (vciSession.connected)
                    obdAccess.attachPidData(handler.ecuState);

                if (configuredVin == null)
                {
                    log.info("Requesting VIN...");
                    vin = obdAccess.readVin();

                    // With no readable VIN, a dash-only placeholder is used if the VIN service
                    // returns a non-empty list. A LookupException keeps vin null.
                    if (vin == null)
                    {
                        try
                        {
                            // use a placeholder VIN if VIN entries are present
                            ObdSession session = obdAccess;
                            List entries;
                            boolean vinItemExists = session.vinService != null &&
                                                    (entries = session.vinService.readList()) != null &&
                                                    !entries.isEmpty();

                            if (vinItemExists)
                            {
                                vin = "-----------------";
                            }
                        }
                        catch (LookupException exception)
                        {
                            // ignored
                        }
                    }
                }
            }
            else if (result.equals(DiagnosticService.ErrorCode.VCIERROR))
            {
                vin = null;
            }

            // Without a VIN, the obdiiscanorder setting is applied again, if present, before
            // falling back to the VCI state.
            if (vin == null)
            {
                String scanOrder = (String) handler.settings.get("obdiiscanorder");
                if (scanOrder != null)
                    handler.applySetting("obdiiscanorder", scanOrder);
                next = handler.vciState;
            }
            else
            {
                handler.connection.getProperties().setProperty("VIN_NUMBER".toUpperCase(), vin);
                log.info("Detected VIN: {}", vin);

                // The DataStore is reset only when the VIN changes, so repeated runs on the same
                // vehicle keep its contents.
                if (!vin.equals(lastVin) && lastVin != null)
                {
                    vciSession.reset();
                }
                vciSession.putString("vin", vin);
                next = handler.ecuState;
                handler.ecuState.setVci(vci);
                lastVin = vin;
                timeout = 10;
            }
        }
        catch (WrappedException copEx)
        {
            // A WrappedException keeps this state so the step runs again. VCI errors and
            // interrupts fall back to the VCI state.
            next = this;
        }
        catch (VciException vciEx)
        {
            next = handler.vciState;
        }
        catch (InterruptedException intEx)
        {
            next = handler.vciState;
        }
        finally
        {
            obdAccess.setActive(false);
        }

        // Whichever path leads to the VCI state, the DataStore's listener is closed before
        // returning.
        if (next.equals(handler.vciState))
            vciSession.listener.close();

        return next;
    }

    @Override
    public final void enter() throws InitException
    {
        if (vci == null)
            throw new InitException("No VCI available");

        if (obdAccess == null)
            throw new InitException("OBD access not provided");

        vci.addListener(this);
    }

    @Override
    public final void exit()
    {
        if (obdAccess != null)
            obdAccess.setActive(true);

        if (vci != null)
            vci.removeListener(this);
    }

    @Override
    public final State getFallback()
    {
        return handler.vciState;
    }
}
