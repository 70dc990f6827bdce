package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * <p>
 * Match the values of a service result of a configuration against the given map and list the
 * descriptions of the entries with their state
 * </p> 
 */

public class MatchConfigNames extends ContextFunction {

	private Logger log = LoggerFactory.getLogger(MatchConfigNames.class);

	public MatchConfigNames(Variant context) {
		super(context);
	}

	/**
	 * Argument 0 maps dictionary message names to child names of the service result. Argument 1
	 * names the configuration, with single quotes removed. A non-map first argument returns an
	 * empty value before any service call.
	 */
	@Override
	public final TermValue invoke(final List<TermValue> argumentList) throws EngineException {



		// check the function parameters
		if (argumentList != null && argumentList.size() == 2) {

			Map<TermValue, TermValue> em;

			// result values as a list
			List<TermValue> map = new ArrayList<TermValue>();

			// first parameter is expected to be a map
			try {
				em = argumentList.get(0).asMap();
			} catch (EngineException e) {
				log.error(String.format("Wrong parameter type: expected %s.", "Map"));
				return TermValue.EMPTY;
			}

			// Name of the ecu config
			String configName = argumentList.get(1).asString().replace("'", "");

			// Generate the corresponding configuration
			EcuCommunicator cfg = context.getEcu(configName);

			// run of the configuration without input parameters
			DataRecord params = new DataRecord("PARAMS");

			// run the configuration
			try {
				// 1. run the config without input
				EcuResults resultList = cfg.sendService(params);

				// 2. loop over all names
				for (Map.Entry<TermValue, TermValue> entry : em.entrySet()) {

					// look up the description of the name
					String descr = context.getEcu().getEcu().getText(context.getEcu().getName(), entry.getKey().asString());

					// get value from result-map
					TermValue value = entry.getValue();

					// 3. use resultdatacontainer;
					// get child
					DataRecord el = resultList.getFirstResultData().getChildByName(value.asString());

					// no child found? skip it
					if (!el.equals(DataRecord.getNil())) {
						// check if value is not 0!
						if ("0".equals(el.getValue().toString())) {
							// not selected!
							map.add(new TermValue("[  ] " + descr.toString()));
						} else {
							// active!
							map.add(new TermValue("[X] " + descr.toString()));
						}
					}
				}

			} catch (VciException e) {
				// A failing service call is only logged. Entries added before the failure are
				// kept, and the possibly partial list is returned.
				log.error(e.getMessage());		
			} catch (WrappedException e) {
				log.error(e.getMessage());		
			} catch (AvCalcException e) {
				log.error(e.getMessage());		
			} catch (InterruptedException e) {
				log.error(e.getMessage());		
				Thread.currentThread().interrupt();
				return TermValue.EMPTY;
			}


			// Output order follows the map's iteration order. Each line is "[X] " or "[  ] " plus
			// the description.
			return new TermValue(map);

		} else {
			throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "two"));
		}

	}
}
