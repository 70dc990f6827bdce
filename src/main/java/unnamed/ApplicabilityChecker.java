/*
 * Static checks that gate variant features on communication properties, identification flags and
 * the debug setting of Settings.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.Map;

public final class ApplicabilityChecker
{
    private static Logger log = LoggerFactory.getLogger(ApplicabilityChecker.class);
    
    private ApplicabilityChecker()
    {
        
    }

    /**
     * Registers the CAN frame transformer when enabled in the communication parameters
     * and not running in debug mode.
     */
    public static void enableCanFrames(Settings context, IdentifiedVariant variant)
    {
        PropertyBag communicationParams = variant.getProperties();
        if (communicationParams.getBoolean("PHC6_CANFramesEnabled"))
        {
            if (!context.isDebug())
            {
                variant.variantData.getServices().getState().addDataTransformer(new FlashDataTransformer());
            }
        }
    }
    
    /**
     * Returns true only when the template is an IdentificationConfig whose flags map the given
     * flag to exactly "TRUE" (case-sensitive) and debug mode is off. A null template logs a
     * warning and gives false; any other template type gives false without a warning.
     */
    public static boolean isToyotaApplicable(String flag, DataProvider data, Settings settings)
    {
        boolean applicable = false;

        // read the identification config and check the flag
        Template identConfig = data.getTemplate();
        if (identConfig != null)
        {
            Map identFlags = identConfig.flags;

            if (identConfig instanceof IdentificationConfig && identFlags.containsKey(flag)
                    && ((String) identFlags.get(flag)).equals("TRUE"))
            {
                if (!settings.isDebug())
                {
                    applicable = true;
                }
            }
        }
        else
        {
            log.warn("We were asked for Toyota applicability but we cant check that right now");
        }
        return applicable;
    }
}
