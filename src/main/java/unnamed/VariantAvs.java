/*
 * Serves the actual values of one identified variant. It lists the applicable value names, builds
 * values by name or UUID through an AvFactory wired with this service and the variant, groups
 * names for display, and picks a communication controller. getApplicableAvs computes its list once
 * and caches it. getActualValue(UUID) and getAvGroups both start from that list, and getAvGroups
 * caches its groups too. excludedNames is passed to the visibility filter and also skips whole
 * groups.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class VariantAvs extends OpenableFunction implements ActualValueService {

	private List/*String*/ excludedNames = new ArrayList/*String*/();
	private List groups = null; // ActualValueGroup members
	private List applicableAvs/*String*/ = null;

	private AvFactory avFactory;

	public VariantAvs(String vehicleName, Settings vehicleSettings, IdentifiedVariant vehicleNode, DataProvider serviceProvider) {
		super(vehicleName, vehicleSettings, vehicleNode, serviceProvider, vehicleNode.callbacks);
		avFactory = new AvFactory(vehicleSettings, vehicleNode.variantData, this, vehicleNode, vehicleNode.callbacks);
	}

	/**
	 * Returns the first entry under optionName whose actuatorId equals uuid and whose name is
	 * applicable, or null when the option has no entry list. uuid must not be null, because equals
	 * is called on it.
	 */
	private static DdoIdentifiedStep findEntry(DdoAttributeMap dataSource, String optionName, UUID uuid, List/*String*/ applicableAvs) {
		// specified option name and data
		DdoEntryList pairs = (DdoEntryList)dataSource.attributes.get(optionName);
		if (pairs != null) {
			// take first hit
			for (Iterator it = pairs.entries.iterator(); it.hasNext();) {
				DdoIdentifiedStep pair = (DdoIdentifiedStep)it.next();
				if (uuid.equals(pair.actuatorId) && applicableAvs.contains(pair.name)) {
					return pair;
				}
			}
		}
		return null;
	}

	/**
	 * Applicable means option visible and available
	 */
	@Override
	public final List/*String*/ getApplicableAvs() throws VciException, InterruptedException, WrappedException, EngineException {
		try {
			// The support check runs on every call, before the cache is consulted.
			config.requireSupported("AVS");
			// The list is built once; later calls return the same list object.
			if (applicableAvs == null) {
				List/*String*/ visible = VisibilityEvaluator.filterVisible(session.listOptions(config.name), session.listItems(config.name), excludedNames, config);
				
				// Under this applicability flag, the list is narrowed using the confirmation
				// records from the connection's last response.
				if (ApplicabilityChecker.isToyotaApplicable("ToyotaAvApplicabilityGlobal", session, serviceProvider)) {
					List/*String*/ supportedAvs = visible;
					IdentifiedVariant dataSource = config;
					ConnectionHandle connection = this.config.variantData.getServices().getState();
					List/*String*/ hiddenAvs = new ArrayList/*String*/();
	
		            ApplicableAvFilter filter = new ApplicableAvFilter();
					filter.matchedAvs = (List)connection.getLastResponse().getValue("avAppConfirm");
					for (Iterator it = filter.matchedAvs.iterator(); it.hasNext();)
		            {
		                ByteArray appInfo = (ByteArray)it.next();
		                // A record whose first byte is 0x61 carries a base address in byte 1 and
		                // four mask bytes in bytes 2 to 5.
		                if (appInfo.getUnsignedByte(0) == 0x61)
		                {
		                    int srcAddr = appInfo.getUnsignedByte(1);
		                    int offset = 1;
		                    for (int i = 2; i <= 5; i++)
		                    {
		                        int supportMask = appInfo.getUnsignedByte(i);
		                        for (int j = 0; j <= 7; j++)
		                        {
		                            // Bits are read from the most significant end and offset
		                            // starts at 1, so the 32 bits cover base+1 to base+32.
		                            // Example: base 0x10 with byte 2 = 0x80 allows id 0x11.
		                            if ((supportMask & (0x80 >> j)) != 0)
		                            {
		                                filter.allowedIds.add(Integer.valueOf(srcAddr + offset));
		                            }
		                            offset++;
		                        }
		                    }
		                }
		            }
		            List/*String*/ matchingAvs = filter.filterApplicableAv(supportedAvs, dataSource, connection);
		            for (Iterator it = supportedAvs.iterator(); it.hasNext();)
		            {
		                /*String*/Object avName = it.next();
		                if (!matchingAvs.contains(avName))
		                {
		                    hiddenAvs.add(avName);
		                }
		            }
		            // The expander is added once, because this branch runs only while the list is
		            // still uncached.
		            connection.addDataTransformer(new ResponseExpander(filter.idTable));
		            visible = hiddenAvs;
				}
				
				applicableAvs = visible;
				// Frame enabling runs together with the caching, so it also happens only once.
				ApplicabilityChecker.enableCanFrames(serviceProvider, config);
			}
			return applicableAvs;
		} catch (AvCalcException e) {
			throw new EngineException(e);
		} catch (DataException e) {
			throw new EngineException(e);
		}
	}

	/**
	 * Creates an AV based on the selected ECU.
	 * Does not check, if the AV is (un)selected for the AV list,
	 * hidden, invisible, etc.
	 */
	@Override
	public final ActualValue getActualValue(String avName) {
		String optionName = config.name;
		// There is no visibility check here; a null link makes the factory log an error and return
		// null.
		final DdoEntity avData = session.findLink(optionName, avName);
		return avFactory.createAv(avData);
	}

	@Override
	public final ActualValue getActualValue(UUID uuid) throws VciException, InterruptedException, WrappedException, EngineException {
		ActualValue actualValue = null;

		// The search is limited to applicable names, so a UUID belonging to a hidden value returns
		// null.
		List/*String*/ supportedAvs = getApplicableAvs();

		// specified option name
		DdoIdentifiedStep pair = null;
		DdoAttributeMap ctx = session.getSettings();
		if (ctx != null) {
			// same variant only
			String optionName = this.config.name;
			pair = findEntry(ctx, optionName, uuid, supportedAvs);
			
			// if specified option name has no data, try default variant
			if (pair == null && !optionName.equals("BaseVariant")) {
				pair = findEntry(ctx, "BaseVariant", uuid, supportedAvs);
			}
		}

		if (pair != null) {
			actualValue = getActualValue(pair.name);
		}
		return actualValue;
	}

	/**
	 * Creates a controller for the given type, or for the type
	 * of the session settings when no type is given.
	 */
	@Override
	public final Controller getController(ComSettings.ComControllerType controllerType) {
		Controller controller;
		ComSettings sessionSettings = session.getSchema();
		// When the provider is in debug mode, the typed controllers are used only if the session
		// schema also sets debugMode; otherwise SimpleComController is returned.
		if (!serviceProvider.isDebug() || sessionSettings.debugMode) {
			ComSettings.ComControllerType typeCode = controllerType;
			// A given type wins over the session's controllerType; when both are null,
			// SimpleComController is used.
			if (typeCode == null) {
				typeCode = sessionSettings.controllerType;
			}
			if (typeCode != null) {
				switch (typeCode) {
				case ComControllerAA:
					controller = new DynamicMessageController(config);
					break;
				case ComControllerPrePost:
					controller = new PreparamController(config);
					break;
				case ComControllerSaeJ1939:
					controller = new ResponseMatchController(config);
					break;
				case ComControllerBMW3:
					controller = new DataLoopController(config);
					break;
				case DefaultComController:
					controller = new SimpleComController(config);
					break;
				default:
					controller = new SimpleComController(config);
					break;
				}
			} else {
				controller = new SimpleComController(config);
			}
		} else {
			controller = new SimpleComController(config);
		}
		return controller;
	}

	/**
	 * Creates a controller for the type of the session settings.
	 */
	@Override
	public final Controller getController() {
		return getController(null);
	}

	@Override
	public final List getAvGroups() throws VciException, InterruptedException, WrappedException, EngineException {
		// Groups are built once from the applicable list and cached afterwards.
		if (groups == null) {
			List/*String*/ supportedAvs = getApplicableAvs();
			List/*String*/ groupNames = session.listKeys(config.name);
			groups = new ArrayList();
			for (Iterator it = groupNames.iterator(); it.hasNext();) {
				String groupName = (String)it.next();
				if (!excludedNames.contains(groupName)) {
					ActualValueGroup group = new ActualValueGroup(ReferenceFactory.createReference(serviceProvider, session, groupName));
					List/*String*/ mappings = session.listPairs(config.name, groupName);
					for (Iterator it2 = mappings.iterator(); it2.hasNext();) {
						String avName = (String)it2.next();
						if (supportedAvs.contains(avName)) {
							// values is created lazily, so a group with no applicable names keeps
							// values null but is still added.
							if (group.values == null) {
								group.values = new ArrayList();
							}
							// A name listed twice for a group is stored only once.
							if (!group.values.contains(avName)) {
								group.values.add(avName);
							}
						}
					}
					groups.add(group);
				}
			}
		}
		return groups;
	}
}
