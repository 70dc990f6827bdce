/*
 * Turns a DDO entity into the matching actual-value object. createAv tests the entity's runtime
 * type and passes it, together with the ECU and settings held here, to one concrete value class.
 * Only NumericAv receives the service, variant and extension manager from the full constructor.
 * CompositeAv receives the factory itself, so nested entities can be built the same way. Unknown
 * types and null input log an error and yield null.
 */
package unnamed;

import org.slf4j.Logger;

import java.io.IOException;

public class AvFactory {

	private Logger logger = LoggerFactory.getLogger(getClass());

	private Settings context;
	private Ecu avInfo;
	private ActualValueService parent = null;
	private Variant resolver = null;
	private ExtensionManager converter = null;

	public AvFactory(Settings context, Ecu avInfo) {
		this(context, avInfo, null, null, null);
	}

	public AvFactory(Settings context, Ecu avInfo, ActualValueService parent, Variant resolver,
			ExtensionManager converter) {
		this.context = context;
		this.avInfo = avInfo;
		this.parent = parent;
		this.resolver = resolver;
		this.converter = converter;
	}

	public final ActualValue createAv(DdoEntity avData) {
		ActualValue av;
		if (avData != null) {
			// DdoLimitedStep must be tested before DdoNamedStep, and DdoIndexedValue before
			// DdoActualValue, because VagFloatAv and VagSwitchAv pass them to their supertypes'
			// constructors; reordering the checks would send them to the general classes.
			if (avData instanceof DdoLimitedStep) {
				av = new VagFloatAv(avInfo, (DdoLimitedStep)avData, context);
			} else if (avData instanceof DdoNamedStep) {
				DdoNamedStep avStep = (DdoNamedStep)avData;
				// Null or empty tags choose plain NumericAv; otherwise the tags serve as the range
				// list.
				if (avStep.tags == null || avStep.tags.size() == 0) {
					av = new NumericAv(avInfo, avStep, context, parent, resolver, converter);
				} else {
					av = new RangedNumericAv(avInfo, avStep, context, avStep.tags);
				}
			} else if (avData instanceof DdoMasterActualValue) {
				av = new CompositeAv(avInfo, (DdoMasterActualValue)avData, this);
			} else if (avData instanceof DdoIndexedValue) {
				av = new VagSwitchAv(avInfo, (DdoIndexedValue)avData, context);
			} else if (avData instanceof DdoActualValue) {
				av = new SwitchAv(avInfo, (DdoActualValue)avData, context);
			} else if (avData instanceof StringPair) {
				av = new SessionContextAv(avInfo, (StringPair)avData, context);
			} else if (avData instanceof DdoMessageStep) {
				try {
					if (false) {
						throw (IOException) null;
					}
					av = new MantabAv(avInfo, (DdoMessageStep)avData, context);
				} catch (IOException e) {
					logger.warn("Error at mantab access ", e);
					av = null;
				}
			} else {
				logger.error("Unknown AV type {}", avData);
				av = null;
			}
		} else {
			logger.error("Return NULL pointer for AV");
			av = null;
		}
		return av;
	}

}
