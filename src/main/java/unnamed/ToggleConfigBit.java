package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 
 * <p>
 * Toggle a given configuration bit (position) in a configuration.
 * </p> 
 */

public class ToggleConfigBit extends ContextFunction {

	private Logger log = LoggerFactory.getLogger(ToggleConfigBit.class);

	public ToggleConfigBit(Variant context) {
		super(context);
	}

	/**
	 * Arguments are a map whose values name configuration parameters, the zero-based position of
	 * the entry to toggle in the map's iteration order, and the read and write configuration names
	 * with single quotes removed.
	 */
	@Override
	public final TermValue invoke(final List<TermValue> argumentList) throws EngineException {

		// check the function parameters
		if (argumentList != null && argumentList.size() == 4) {
			// expect 
			// 1. map<pos, name>
			// 2. reference position (the pos we want to toggle!)
			// 3. the name of the read configuration
			// 4. the name of the write configuration

			Map<TermValue, TermValue> em;

			// result values as a list
			List<TermValue> list = new ArrayList<TermValue>();

			// first parameter is expected to be a map
			try {
				em = argumentList.get(0).asMap();

			} catch (EngineException e) {
				log.error(String.format("Wrong parameter type: expected %s.", "Map"));

				return TermValue.EMPTY;
			}

			// get the reference bit which has to be toggled

			// to toggle?
			int toToggle = 0;

			try {
				toToggle = argumentList.get(1).asDecimal().intValue();

			} catch (EngineException e) {
				log.error(String.format("Wrong parameter type: expected %s.", "BigDecimal"));

				// Unlike a non-map first argument, a non-numeric position returns null.
				return null;
			}

			// get name of service
			String readName = argumentList.get(2).asString().replace("'", "");
			String writeName = argumentList.get(3).asString().replace("'", "");

			// Generate the corresponding configuration
			EcuCommunicator readEcu = context.getEcu(readName);
			EcuCommunicator writeEcu = context.getEcu(writeName);

			// run config without input parameters
			DataRecord params = new DataRecord("PARAMS");

			try {
				// 1. read the current configuration
				EcuResults cCr = readEcu.sendService(params);

				// read the reference position
				int ref = 0;

				// Positions are counted over iteration order. If toToggle is out of range, nothing
				// is written and an empty list is returned.
				Iterator<Map.Entry<TermValue, TermValue>> it = em.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<TermValue, TermValue> entry = it.next();

					// compare ref and get value name
					if (ref == toToggle) {

						// get reference value
						TermValue nameCV = entry.getValue();

						// req list
						// 2. generate request
						DataRecord dSer = new DataRecord("SER_WRITE_COMMON_CONFIGURATION_PORSES");

						// iterate over all current entries
						for (int iIpp = 0; iIpp < cCr.getFirstResultData().getChildCount(); iIpp++)
						{
							// get the parameter instance  
							DataRecord pInst = cCr.getFirstResultData().getChild(iIpp);
							// Only the parameter named by the selected entry changes: "0" becomes
							// "1" and anything else becomes "0". Every other child is copied into
							// the write request unchanged.
							if (pInst.name.equals(nameCV.asString())) {
								// found the required one
								if (!pInst.equals(DataRecord.getNil())) {

									// get hold of the value
									Object valueN = pInst.getValue();

									// check if value is not 0!
									if ("0".equals(valueN.toString())) {
										// set 1
										pInst.setValue("1");

									} else {
										// set 0!
										pInst.setValue("0");
									}
								}
							}
							dSer.addChild(pInst);
						} // end of iteration over all current entries

						// Finally write the new parameter
						writeEcu.sendService(dSer);

						// write the results
						list.add(new TermValue(true));
					} // end of compare ref and get value name

					ref++; 
				} // end of loop while


			} catch (VciException e) {
				// A failure during the read or the write adds false, while a completed write adds
				// true.
				log.error(e.getMessage());		
				list.add(new TermValue(false));
			} catch (WrappedException e) {
				log.error(e.getMessage());		
				list.add(new TermValue(false));
			} catch (AvCalcException e) {
				log.error(e.getMessage());		
				list.add(new TermValue(false));
			} catch (InterruptedException e) {
				log.error(e.getMessage());		
				Thread.currentThread().interrupt();
				list.add(new TermValue(false));
			}

			return new TermValue(list);

		} else {
			throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "four"));
		}
	}
}
