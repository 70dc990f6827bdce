/*
 * Identifies which variant an ECU connection belongs to and wraps that variant in an
 * IdentifiedVariant. identify reads the ident template from the connection's settings. An
 * IdentificationConfig dispatches on its identification value to a reader that produces an
 * IdentResults, while an ActuatorSpecRecord goes through identifyBdx, which collects responses via
 * an IdentCollector during EcuIdentifier.identify. The resulting identData is looked up in the
 * template's variant map to get a variant name and to copy attributes into the last response bag,
 * after which an informative ident strategy is chosen, partly through createIdentifier. Each
 * completed identify call overwrites identState, which getState reads back.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

import unnamed.VariantStatus.IdentState;

/**
 * An implementation of the {@link ScreenFactory} interface.
 * 
 */
public class VariantIdentifier3 implements ScreenFactory {
	private Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Supplies the debug switch and the VIN_NUMBER property, and is forwarded to each
	 * IdentifiedVariant built here.
	 */
	private Settings config;

	/**
	 * Null until identify completes; afterwards holds IDENTIFIED or IDENTIFIED_SUBSTITUDE from the
	 * most recent call, shared by all calls on this instance.
	 */
	private IdentState identState = null;

	private RestrictionListener resultMap;

	/**
	 * Handed unchanged to every IdentifiedVariant that identify creates.
	 */
	private ExtensionManager context;
	
	/**
	 * Creates a new instance for the provided configuration and context.
	 * 
	 * @param config
	 *            the configuration used for identification
	 * @param context
	 *            the context passed to the created variant results
	 */
	public VariantIdentifier3(Settings config,
			ExtensionManager context) {
		this.config = config;
		this.resultMap = null;
		this.context = context;
	}

	/**
	 * Chooses the informative ident strategy for templates that do not build one themselves, keyed
	 * on the count of the ECU session's ListedValueState, and returns null when the session is
	 * missing.
	 */
	private IdentInfo createIdentifier(ConnectionHandle ecu, ListedValueState identification, IdentResults identResult) {
		IdentInfo result = null;
		
		ListedValueState session = ecu.getVariants().getSettings().getSession();
		if (session == null) {
			return result;
		}
		// The count acts as the ident version: a count of 5 or more uses identification's values
		// as ident blocks, while a count of 4 or less wraps identResult's informativeIdents in a
		// ListIdentInfo.
		int identVersion = session.count;
		
		if (identVersion > 4) {
			// Procedure for IdentVersion 5 and grater
			if (identification != null) {
				log.info("Using IdentnIdentifier");
				// With a count above 4 and a null identification, result stays null and the
				// variant is created with a null strategy.
				List identBlocks = identification.values;
				result = new VariantIdentInfo(identBlocks, ecu, config);
			}
		}
		else {
			// Procedure for IdentVersion 4 and lower, use a generic identifier
			log.info("Using Ident2or4Identifier");
			// identResult must be non-null here; identify assigns it before every call to this
			// method.
			List informativeIdents = identResult.informativeIdents;
			result = new ListIdentInfo(ecu, config, informativeIdents);
		}

		return result;
	}
	
	/**
	 * Tries to identify an ECU for an <code>IdentBlock</code>.
	 * 
	 * @param identBlock
	 *            <code>IdentBlock</code> used for detecting a variant
	 * @return an <code>IdentResults</code> instance describing the ECU
	 *         identification
	 * @throws CopException
	 * @throws InterruptedException
	 * @throws IdentException 
	 */
	private IdentResults identifyBdx(ActuatorSpecRecord identBlock, ConnectionHandle ecu) throws VciException,
			InterruptedException, IdentException, CopException {

		// Shared with the collector: each response reported while the collector is registered is
		// copied into this list, which EcuIdentifier.identify also receives.
		ArrayList responses = new ArrayList<>();
		IdentCollector identCollector = new IdentCollector(this, responses);

		// Add driver message listener
		CllChannel connection = ecu.getCll();
		if (connection == null) {
			// Thrown before any listener is added, so there is nothing to remove.
			throw new CopException("Could not get logical link from zengine");
		}
		// Registration is paired with the finally block, so a failing or interrupted identify
		// never leaves the collector attached to the channel.
		connection.addListener(identCollector);
		try {
			// Identify ECU
			return EcuIdentifier.identify(identBlock, ecu, config, responses);
		} finally {
			// Remove driver message listener even if an error occurred
			connection.removeListener(identCollector);
		}
	}

	/**
	 * Removes a country-specific entry from variantMap when the code filter rejects the country
	 * code. The key is identData, then the separator, then the code; for example identData ABC,
	 * separator _ and code X give ABC_X. Nothing happens when the filter or the code is null, or
	 * when the filter accepts the code.
	 */
	private void checkCountryRestriction(IdentResults identResult, Map variantMap,
			CodeFilter codeFilter, String land, String seperator) {
		// Country restriction for the variant level
		if (codeFilter != null && land != null) {
			// Country restriction for the variant level
			if (!codeFilter.accept(land)) {
				if (variantMap != null) {
					String filterString = identResult.identData + seperator
							+ land;
					// Only a key mapped to a non-null value is removed; a missing key leaves the
					// map unchanged.
					Object object = variantMap.get(filterString);
					if (object != null) {
						variantMap.remove(filterString);
					}
				}
			}
		}
	}

	@Override
	public final Variant identify(ConnectionHandle ecu) throws VciException, InterruptedException, IdentException, CopException {
		Variant result = null;

		Template method = null;
		String variantName = null;
		IdentResults identResult = null;
		// This session object is the one createIdentifier later reads again from the settings; it
		// is passed in as the identification argument.
		ListedValueState identification = ecu.getVariants().getSettings().getSession();
		
		// A null template skips all identification and goes to the substitute branch at the end of
		// the method.
		method = ecu.getVariants().getSettings().getTemplate();

		log.info("Identifying zengine variant method: {}", method);

		// If we haven't got a valid ident method we set the ident State to "IDENTIFIED_SUBSTITUDE" and set the Variant to default
		if(method!=null){
	        // Mutable status bag that receives the configured VIN and, after a successful map
	        // lookup, the record's attributes.
	        PropertyBag cllStatus = ecu.getLastResponse();
	        String vinNumber = config.getProperties().getProperty("VIN_NUMBER");
	        // if a VIN is configured set it in cllStatus
	        if(vinNumber!=null){
	        	cllStatus.setValue("VIN", vinNumber);
	        }
	        // in demo mode a BDX ident block skips the variant map lookup
	        lookup: {
	        // Only two template kinds are supported; any other non-null template throws
	        // IdentException.
	        if (method instanceof IdentificationConfig) {
	        	log.info("Using CommonIdentType");
	        	
	        	IdentificationConfig commonIdentType = (IdentificationConfig) method;

	        	IdentificationConfig.IdentificationFile commonIdent = commonIdentType.identification;

	        	log.info("Using CommonIdent: {}",commonIdent);

	        	String protocol = null;

	        	// The protocol name comes from the first listAll entry, read as a title or as
	        	// info.label depending on its type, and two branches below use it.
	        	FlagBase protocolInfo = (FlagBase) ecu.getVariants().getSettings().listAll().get(0);

	        	if (protocolInfo instanceof SessionData) {

	        		protocol = ((SessionData)ecu.getVariants().getSettings().listAll().get(0)).title;

	        	} else if (protocolInfo instanceof PduDataBlock) {

	        		protocol = ((PduDataBlock) ecu.getVariants().getSettings().listAll().get(0)).info.label;

	        	} else {
	        		throw new IdentException(
	        				"Unsupported ProtocolInfo object for identification  "
	        				+ protocolInfo.getClass());
	        	}

	            CllChannel connection = ecu.getCll();
	        	Map<?, ?> identMap = commonIdentType.identMap;

	        	// Each case that completes assigns identResult; in the cases that test
	        	// config.isDebug(), the ident value comes from identMap's DemoEcuident entry
	        	// instead of a read from the ECU.
	        	switch (commonIdent) {

	        	case LANDROVER:
	        		LandRoverVinReader vinReader = new LandRoverVinReader(config, commonIdentType.identMap, connection);
	        		// In debug the reader is still constructed but readVin is skipped; its
	        		// responses field is used either way.
	        		String vin = config.isDebug() ? (String)identMap.get("DemoEcuident") : vinReader.readVin();
	        		identResult = new IdentResults(vin, vinReader.responses);
	        		break;

	        	case LANDROVER_VIN_OBD:
	        		LandRoverObdVinReader landroverVinObd = new LandRoverObdVinReader(commonIdentType.identMap, connection, config);
	        		String vint = config.isDebug() ? (String)identMap.get("DemoEcuident") : landroverVinObd.readVin();
	        		identResult = new IdentResults(vint, landroverVinObd.responses);
	        		break;

	        	case RENAULT:
	        		VinVariantIdentifier varIdentifier = new VinVariantIdentifier(identMap, connection, config);
	        		String vIdent = config.isDebug() ? (String)identMap.get("DemoEcuident") : varIdentifier.identifyVariant();
	        		identResult = new IdentResults(vIdent, varIdentifier.responses);
	        		break;

	        	case TOYOTA:
	        		ToyotaIdentReader ecuIdentReader2 = new ToyotaIdentReader(commonIdentType.identMap, connection, ecu);
	        		String ecuIdentt = config.isDebug() ? (String)identMap.get("DemoEcuident") : ecuIdentReader2.identifyEcu();
	        		identResult = new IdentResults(ecuIdentt, ecuIdentReader2.responses);
	        		break;

	        	case HONDA_KW71:
	        		// No debug switch in this case: ecuIdent and comInitData are read directly
	        		// from the reader's fields, and comInitData becomes the only ident data
	        		// element.
	        		HondaIdentReader hondaReader = new HondaIdentReader(config, ecu.getVariants().getSettings(), commonIdentType.identMap, connection);

	        		String ecuIdentHonda = hondaReader.ecuIdent;
	        		List<Object> identData = new ArrayList<Object>();
	        		identData.add(hondaReader.comInitData);
	        		identResult = new IdentResults(ecuIdentHonda, identData);
	        		break;

	        	case VW:
	        		VwVariantIdentifier coIdentifier = new VwVariantIdentifier(commonIdentType.identMap, protocol, connection, ecu.getVariants().getSettings().getHeader());
	        		List rawDataList = coIdentifier.rawDataList;
	        		// identData starts out null and is set further down, once the debug choice has
	        		// been made.
	        		identResult = new IdentResults(null, rawDataList);

	        		String ecuIdent;
	        		//adjust ResultSet
	        		if (config.isDebug()) {
	        			ecuIdent = (String)identMap.get("DemoEcuident");
	        			// Debug uses fixed DTC settings: saeJ2012 is false and the status
	        			// calculation name is fixed.
	        			identResult.saeJ2012 = false;
	        			identResult.dtcStatusCalc = "KWP2000";
	        		} else {
	        			// Outside debug the identifier receives identResult itself, and the DTC
	        			// fields and identification mode are then copied from the identifier.
	        			ecuIdent = coIdentifier.identifyVariant(identResult);
	        			identResult.saeJ2012 = coIdentifier.hasDtcFault();
	        			identResult.dtcStatusCalc = coIdentifier.protocolName;
	        			identResult.vagGenIdentification = coIdentifier.rawIdentMode;
	        		}

	        		identResult.identData = ecuIdent;

	        		// Fill Informative data
	        		
	        		if (identResult.hasSaeFlag) {
	        			// Informative idents are copied only when the result's hasSaeFlag is set.
	        			identResult.informativeIdents = coIdentifier.identParts;
	        		}
	        		break;
	        	case VW_KW71:
	        		// Same shape as the earlier comInitData case: fields are read directly and
	        		// there is no debug switch.
	        		VwIdentInfoProvider vwReader = new VwIdentInfoProvider(config, ecu.getVariants().getSettings(), identMap, connection);

	        		String ecuIdentVw = vwReader.ecuIdent;
	        		List<Object> vwIdentData = new ArrayList<Object>();
	        		vwIdentData.add(vwReader.comInitData);
	        		identResult = new IdentResults(ecuIdentVw, vwIdentData);
	        		break;
	        	case HONDA:
	        		// KWP71 dialog reader; the steps below fill its ecuIdent, diagSession, ident
	        		// and response fields one after another.
	        		EcuIdentReader kwp71 = new EcuIdentReader(config, ecu.getVariants().getSettings(), connection);
	        		if (config.isDebug()) {
	        			// Debug fixes both values and sends no request at all.
	        			kwp71.ecuIdent = "FAST_INIT_13";
	        			kwp71.ident = "30 37 30 53 45 50";
	        		} else {
	        			try {
		        			// request ecu ident value from KWP71 ECU
	        				String protocolName = connection.getConfig().name;

	        				// switch the the correct ecu address for 5BAUD protocol
	        				if (protocolName.equals("5BAUD_INIT")) {
	        					// On the 5BAUD_INIT link the label is set and one addressing
	        					// request goes out using the reader's existing diagSession.
	        					kwp71.ecuIdent = "INIT_5BAUD";
	        					ByteArray addressing = new ByteArray("FF FF 00 C0 04"
	        							+ kwp71.diagSession + "21 00 01");
	        					CopCommands.sendReceive(connection, addressing);
	        				}
	        				// switch the the correct ecu address for Fast Init protocol
	        				else if (protocolName.equals("FAST_INIT_13")
	        						|| protocolName.equals("FAST_INIT_10")) {
	        					// Fast init starts with session 13; if the answer's first byte is
	        					// anything other than 97, the label and the session switch to 10,
	        					// while a null answer keeps 13.
	        					kwp71.ecuIdent = "FAST_INIT_13";
	        					kwp71.diagSession = "13";
	        					ByteArray addressing = new ByteArray("FF FF 00 0D 04"
	        							+ kwp71.diagSession + "21 00 01");
	        					ByteArray addressedAnswer = kwp71.requestEcuAnswer(connection, addressing);
	        					if (addressedAnswer != null && addressedAnswer.getUnsignedByte(0) != 97) {
	        						kwp71.ecuIdent = "FAST_INIT_10";
	        						kwp71.diagSession = "10";
	        					}
	        					// A second addressing request goes out with whichever session was
	        					// settled on.
	        					ByteArray addressingClear = new ByteArray("FF FF 00 C0 04"
	        							+ kwp71.diagSession + "21 00 01");
	        					CopCommands.sendReceive(connection, addressingClear);
	        				}
	        				// Every protocol name, including unrecognised ones, ends up sending
	        				// these two requests with the current diagSession as prefix.
	        				ByteArray comstarter = new ByteArray(kwp71.diagSession + "21 00 01");
	        				CopCommands.sendReceive(connection, comstarter);

	        				ByteArray startIdent = new ByteArray(kwp71.diagSession + "21 01 01");
	        				CopCommands.sendReceive(connection, startIdent);

	        				// The chosen session is stored as GateWayAddress in both the dialog
	        				// text and the link status.
	        				kwp71.identDialogText.setValue("GateWayAddress",
	        						kwp71.diagSession);
	        				connection.getStatus().setValue("GateWayAddress",
	        						kwp71.diagSession);

		        			// get ecu variant information
	        				if (!"TRUE".equalsIgnoreCase(kwp71.identDialogText
	        						.getString("UsePysicalEcuAdressForIdent"))) {
	        					// use physicalGatewayAddress for diagnosis
	        					String physicalAddr = kwp71.identDialogText
	        							.getString("PhysicalEcuAddress");
	        					// Any value other than TRUE in any case, including a missing
	        					// entry, takes this branch and addresses PhysicalEcuAddress from
	        					// the dialog text.
	        					ByteArray start = new ByteArray("FF FF 00 0D 04" + physicalAddr
	        							+ "21 14 01");
	        					kwp71.response = kwp71.requestEcuAnswer(connection, start);
	        				} else {
	        					// use PhysicalEcuAddress directly
	        					kwp71.identDialogText.setValue("PhysicalEcuAddress",
	        							kwp71.diagSession);
	        					// Here the session doubles as the physical address, and that
	        					// choice is written back to the dialog text.
	        					kwp71.response = kwp71.requestEcuAnswer(connection, new ByteArray(
	        							kwp71.diagSession + "21 14 01"));
		        				
	        					// when not used PhysicalEcuAddress then use PhysicalAdditionalEcuAddress
	        					if (kwp71.response != null
	        							&& kwp71.response.getUnsignedByte(0) != 97) {
	        						// A non-null response whose first byte is not 97 triggers one
	        						// retry on PhysicalAdditionalEcuAddress, which also replaces
	        						// PhysicalEcuAddress; a null response gets no retry.
	        						String additionalPhysicalAddress = kwp71.identDialogText
	        								.getString("PhysicalAdditionalEcuAddress");
	        						kwp71.identDialogText.setValue("PhysicalEcuAddress",
	        								additionalPhysicalAddress);
	        						kwp71.response = kwp71.requestEcuAnswer(connection,
	        								new ByteArray(additionalPhysicalAddress
	        										+ "21 14 01"));
	        					}
	        				}

	        				if (kwp71.response != null) {
	        					// A first byte of 0 closes the connection, but processing still
	        					// continues; 127 leaves ident unchanged; 97 sets ident to the hex
	        					// of toBytes(2, 6); any other value sets six FF bytes.
	        					if (kwp71.response.getUnsignedByte(0) == 0) {
	        						connection.close();
	        					}
	        					if (kwp71.response.getUnsignedByte(0) != 127) {
	        						if (kwp71.response.getUnsignedByte(0) == 97) {
	        							kwp71.ident = HexCodec.toHex(new ByteArray(
	        									kwp71.response.toBytes(2, 6)), true);
	        						} else {
	        							kwp71.ident = "FF FF FF FF FF FF";
	        						}
	        					}
	        				}
	
	        				// When the flag is TRUE, a non-empty label gets the physical address
	        				// appended; for example, FAST_INIT_13 with address 11 becomes
	        				// FAST_INIT_13_11.
	        				if ("TRUE".equalsIgnoreCase(kwp71.identDialogText.getString(
	        						"UsePysicalEcuAdressForIdent"))) {
	        					if (!"".equals(kwp71.ecuIdent)) {
	        						kwp71.ecuIdent += "_"+ kwp71.identDialogText.getValue("PhysicalEcuAddress");
	        					}
	        				}

	        				// An empty label closes the connection, yet the label is still passed
	        				// on in identResult.
	        				if ("".equals(kwp71.ecuIdent)) {
	        					connection.close();
	        				}
	        			} catch (CopException ex) {
	        				// Each of these three checked failures is rethrown as IdentException
	        				// with the original cause attached.
	        				throw new IdentException(
	        						"Could not identify variant cause of an ComPrimitiveException",
	        						ex);
	        			} catch (InterruptedException ex) {
	        				throw new IdentException(
	        						"Could not identify variant cause of an InterruptedException",
	        						ex);
	        			} catch (VciException ex) {
	        				throw new IdentException(
	        						"Could not identify variant cause of an VciException",
	        						ex);
	        			}
	        		}

	        		// The raw response becomes the only ident data item, and the ident string the
	        		// only informative ident.
	        		List<Object> kwp71Identdata = new ArrayList<Object>();
	        		kwp71Identdata.add(kwp71.response);
	        		identResult = new IdentResults(kwp71.ecuIdent, kwp71Identdata);
	        		// fill identificationdata for output message
	        		List<String> identValues = new ArrayList<String>();
	        		identValues.add(kwp71.ident);
	        		identResult.informativeIdents = identValues;
	        		break;
	        	default:
	        		// Thrown for any identification value not handled above, before any map lookup
	        		// takes place.
	        		throw new IdentException(
	        				"Unknown identification template in BDX: " + commonIdent);

	        	}// end switch
	        }
	        else if (method instanceof ActuatorSpecRecord) {
	        	log.info("Using BdxIdentBlockIdentificator");

	            // identifyBdx throws CopException when the connection has no link channel.
	            identResult = identifyBdx((ActuatorSpecRecord)method, ecu);
	            
	            // In debug the template's own name becomes the variant name and the state is set
	            // to IDENTIFIED; break lookup then skips the variant map and the state assignment
	            // at the end of the block.
	            if(config.isDebug()){
	            	identResult.variantName = method.name;
	            	identState =  IdentState.IDENTIFIED;
	            	identResult.identFormat = identState;
	            	log.info("Variant at demomode: {}",identResult.variantName);
	            	break lookup;
	            }
	        } else {
	        	throw new IdentException("Unknown identification type");
	        }
	        log.info("Ident value: {}",identResult);

	        // The template supplies the variant map, and the header supplies the country filter
	        // used further down.
	        DataProvider bdxEcu = ecu.getVariants().getSettings();

	        // Check in the Identtable with EcuIdent    
	        if (bdxEcu.getTemplate() != null && bdxEcu.getTemplate().variantMap!= null) {
	            Map variantMap = bdxEcu.getTemplate().variantMap;
	        	if(identResult != null && variantMap != null){
	        		String ecuIdent = identResult.identData;
	        		// A null or empty ident skips the lookup and leaves variantName null.
	        		if(ecuIdent!=null&&!"".equals(ecuIdent)){
	        			log.debug("Checking ident result {} in variant map with keys {}",ecuIdent, variantMap.keySet());
	        			// Keys are whole ident strings; a hit takes the variant name from
	        			// record.key and copies every attribute into the status bag.
	        			StringMapRecord record = (StringMapRecord) variantMap.get(ecuIdent);
	        			if (record != null) {
	        				variantName = record.key;
	        				log.info("Variant name is: {}",variantName);
	        				Map p = record.attributes;
	        				for(Iterator it = p.entrySet().iterator();it.hasNext();){
	        					Map.Entry entry = (Map.Entry) it.next();
	        					cllStatus.setValue((String) entry.getKey(), entry.getValue());
	        				}
	        				// add ecu ident to cllStatus
	        				String status = bdxEcu.getName() + "_ecuident" + record.text;
	        				cllStatus.setValue(status,record.type);  
	        				
	        			}
	        		}
	        	}
	            // variant was not found in variant map, try country restriction
	        	if (variantName == null) {
	        		// The country restriction only removes a map entry; it never assigns
	        		// variantName.
	        		log.debug("Unable to find ident '{}' in the variant map: {}", identResult, variantMap);
	        		if (method instanceof IdentificationConfig) {
	        			IdentificationConfig commonIdent = ((IdentificationConfig) method);
	        			CodeFilter filter = bdxEcu.getHeader();
	        			// gets country restriction on variant level from IdentificationConfig
	        			boolean isCountryRestriction = false;
	        			String countryRestriction = (String) commonIdent.identMap.
	        			get("VAG_COUNTRY_RESTRICTED_ON_VARIANT_LEVEL");
	        			if (countryRestriction != null) {
	        				// parseBoolean yields true only for the text true in any case, so any
	        				// other value leaves the restriction off.
	        				isCountryRestriction = Boolean.parseBoolean(countryRestriction);
	        			}
	        			if (isCountryRestriction) {
	        				String land = (String) commonIdent.identMap.get("VAG_CONTRACT_LABEL");
	        				// The contract label taken from identMap serves as the country code,
	        				// joined to identData with an underscore.
	        				checkCountryRestriction(identResult, variantMap, filter, land, "_");
	        			}
	        		} else if (method instanceof ActuatorSpecRecord) {
	        			ActuatorSpecRecord block = (ActuatorSpecRecord) method;
	        			// For block templates the description serves as the country code and the
	        			// code field as the separator.
	        			String filterCode = block.description;
	        			String seperator = block.code;
	        			CodeFilter filter = bdxEcu.getHeader();
	        			checkCountryRestriction(identResult, variantMap, filter, filterCode, seperator);
	        		}
	        	}
	        } else {
	        	// Without a variant map, variantName stays null and the substitute variant is
	        	// used.
	        	log.error("No identMap defined for this ECU");
	        }
	        // set variant name at result
	        log.info("Variant name: {}",variantName);
	        identResult.variantName = variantName;
	        // An empty name counts the same as null and yields IDENTIFIED_SUBSTITUDE.
	        if (variantName != null && variantName.length() != 0) {
	            identState = IdentState.IDENTIFIED;
	        } else {
	            identState = IdentState.IDENTIFIED_SUBSTITUDE;
	        }
	        // set the ident result
	        identResult.identFormat = identState;
	        }

			IdentUtil.initialize();

			// Strategy for informative ident data; it stays null when createIdentifier returns
			// null or the default case is hit.
			IdentInfo identStratgy = null;

			// Get informative ID data for INFORMATIVE IDENT already in diaX
			if (method instanceof IdentificationConfig) {
	        	log.info("Using CommonIdentType");
				IdentificationConfig commonIdentType = (IdentificationConfig) method;
				IdentificationConfig.IdentificationFile commonIdent = commonIdentType.identification;

				String protocol = null;
	        	// The protocol is derived again exactly as in the lookup switch, and unsupported
	        	// types throw the same exception.
	        	FlagBase protocolInfo = (FlagBase) ecu.getVariants().getSettings().listAll().get(0);
	        	if (protocolInfo instanceof SessionData) {
	        		protocol = ((SessionData)ecu.getVariants().getSettings().listAll().get(0)).title;
	        	} else if (protocolInfo instanceof PduDataBlock) {
	        		protocol = ((PduDataBlock) ecu.getVariants().getSettings().listAll().get(0)).info.label;
	        	} else {
	        		throw new IdentException(
	        				"Unsupported ProtocolInfo object for identification  "
	        				+ protocolInfo.getClass());
	        	}
	        	
	        	log.info("Informative ident using template {}",commonIdent);
	        	Map<?, ?> identMap = commonIdentType.identMap;
	        	
		        // Several templates defer to createIdentifier, which picks by session count; the
		        // two readers built in the lookup switch are constructed again here rather than
		        // reused.
		        switch (commonIdent) {
		        case LANDROVER: {
		        	identStratgy = createIdentifier(ecu, identification, identResult);
		            break;
		        }
		        case LANDROVER_VIN_OBD: {
		        	identStratgy = createIdentifier(ecu, identification, identResult);
		            break;
		        }
		        case RENAULT: {
		        	identStratgy = createIdentifier(ecu, identification, identResult);
		            break;
		        }
		        case TOYOTA: {
		            DataProvider bdxEcu2 = ecu.getVariants().getSettings();
		        	identStratgy = new SingleIdentInfo(identMap, config, bdxEcu2);
		            break;
		        }
		        case HONDA_KW71: {
		            DataProvider bdxEcu2 = ecu.getVariants().getSettings();
		            CllChannel connection = ecu.getCll();
		        	identStratgy = new HondaIdentReader(config, bdxEcu2, identMap, connection);
		            break;
		        }
		        case VW: {
		        	DataProvider bdxEcu2 = ecu.getVariants().getSettings();
		        	identStratgy = new InformativeIdentInfo(identMap, protocol, identResult, config, bdxEcu2);
		        	break;
		        }
		        case VW_KW71: {
		            DataProvider bdxEcu2 = ecu.getVariants().getSettings();
		            CllChannel connection = ecu.getCll();
		        	identStratgy = new VwIdentInfoProvider(config, bdxEcu2, identMap, connection);
		            break;
		        }
		        case HONDA: {
		        	identStratgy = createIdentifier(ecu, identification, identResult);
		            break;
		        }
		        default:
		            // Only logs; identStratgy stays null and the variant is still created.
		            log.error("The CommonIdentType in BDX seems not to be implemented for INFORMATIVE IDENT already in diaX. ID is {}", commonIdent);
		            identStratgy = null;
		            break;
		        }
			} else if (method instanceof ActuatorSpecRecord) {
	        	log.info("Using BdxIdentBlockIdentificator");
				// Block templates always get their strategy from createIdentifier.
				identStratgy = createIdentifier(ecu, identification, identResult);
			}
			
			// If we have a valid ident result, we try to resolve the concrete ECU using get variant
			if (identResult.variantName != null) {
				Ecu variant = ecu.getVariants().getRequestByName(identResult.variantName);
				result = new IdentifiedVariant(config, variant, identResult, identStratgy, context);
			} else {
				// Use substitude variant instead
				Ecu substitude = ecu.getVariants().getRequestByName("SubstituteVariant");
				if (substitude == null) {
					substitude = ecu.getVariants().getRequest();
				}
				result = new IdentifiedVariant(config, substitude, identResult, identStratgy, context);
			}
	    }else{
	    	// Case no ident method is specified
	        identState = IdentState.IDENTIFIED_SUBSTITUDE;
	        Ecu variant = ecu.getVariants().getRequestByName("SubstituteVariant");
	        if (variant == null) {
	            variant = ecu.getVariants().getRequest();
	        }
	        identResult = new IdentResults(null, null);
	        identResult.identFormat = identState;
	    	result = new IdentifiedVariant(config, variant, identResult, new EmptyIdentInfo(), context);
	    }

	    return result;
	}

	@Override
	public final IdentState getState() {
		return identState;
	}
}
