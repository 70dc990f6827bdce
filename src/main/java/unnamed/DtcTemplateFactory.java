/*
 * Creates the DTC template service for an identified variant by reflection. The class name comes
 * from the ECU group record named after the variant: its subtitle when set, otherwise its title.
 * The class must be a BaseDtcService with a public constructor taking the variant, settings and
 * data provider. A missing record, or a null name where one is needed, is logged and ends in
 * EngineException, so create never returns null.
 */
package unnamed;

import org.slf4j.Logger;

import java.lang.reflect.InvocationTargetException;

public class DtcTemplateFactory
        implements ConnectionFactory {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Creates the named class through its public (IdentifiedVariant, Settings, DataProvider)
     * constructor. A null name gives null. Every reflection failure becomes EngineException with
     * the cause kept.
     */
    private static BaseDtcService createTemplate(String templateName, Settings dtcSource, DataProvider provider, IdentifiedVariant variant) throws EngineException {
        BaseDtcService dtcReader = null;
        if (templateName != null) {
            try {
                dtcReader = (BaseDtcService) Class.forName(templateName).getConstructor(IdentifiedVariant.class, Settings.class, DataProvider.class).newInstance(variant, dtcSource, provider);
            } catch (SecurityException e) {
                throw new EngineException("Could not create dtc Template instance.", e);
            } catch (NoSuchMethodException e) {
                throw new EngineException("Could not create dtc Template instance.", e);
            } catch (ClassNotFoundException e) {
                throw new EngineException("Could not create dtc Template instance.", e);
            } catch (IllegalArgumentException e) {
                throw new EngineException("Could not create dtc Template instance.", e);
            } catch (InstantiationException e) {
                throw new EngineException("Could not create dtc Template instance.", e);
            } catch (IllegalAccessException e) {
                throw new EngineException("Could not create dtc Template instance.", e);
            } catch (InvocationTargetException e) {
                throw new EngineException("Could not create dtc Template instance.", e);
            }
        }

        return dtcReader;
    }

    @Override
    public final DtcTemplate create(Settings dtcSource, DataProvider provider, IdentifiedVariant variant)
            throws EngineException {
        // A null record skips template creation and falls through to the error below.
        ComplexRecord data = variant.variantData.getEcu().getGroup(variant.name);

        BaseDtcService dtcReader = null;
        if (data != null){

	        // The subtitle takes priority whenever it is non-null, even if a title is also set.
	        if (data.subtitle != null) {
	            dtcReader = createTemplate(data.subtitle, dtcSource, provider, variant);
        	} else {
        		dtcReader = createTemplate(data.title, dtcSource, provider, variant);
        	}
        }

        if (dtcReader == null) {
            logger.error("dtc template is not defined in DDOReadDTC element ");
            throw new EngineException("Could not create dtc Template instance.No data defined");
        }

        return dtcReader;
    }
}
