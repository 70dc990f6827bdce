/*
 * Builds one trouble code entry from exactly five parameters and appends it to the "dtcList"
 * context variable. On every call it first loads a make-specific template database from the
 * settings' "dtc_global" node. The make is chosen by scanning the provider's system keys, and
 * later lookups go to whichever table loaded. The numeric code in the first parameter is encoded
 * to find the name and references, first with its "_" suffix and then without. The second and
 * fifth parameters are hex-formatted and looked up for the status and description references.
 */
package unnamed;

import org.slf4j.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddGlobalDtcEntryFunction
    extends ContextFunction
{

	private Logger logger;
	
	/**
	 * Each load fills only one of these two table fields, picked by the detected make; a failed
	 * open leaves the fields as they were.
	 */
	private TermFactory volvoDtcData = null;
	private TermFactory opelDtcData = null;
	private Settings dtcSource;
	
	public AddGlobalDtcEntryFunction(Variant context, Settings settings) {
		super(context);
		logger = LoggerFactory.getLogger(getClass());
		dtcSource = settings;
	}

	
	/**
	 * Looks the code up as a term in a loaded table. It falls back to an alias lookup under the
	 * context name when neither table field is set or the term lookup returns null.
	 */
	private RangedText findDtcDetails(Variant context, String code) {
		RangedText lliFallbackDetails = null;
		if(opelDtcData != null){
			lliFallbackDetails = opelDtcData.createTerm(code, CarMake.OPEL);
		} else if(volvoDtcData != null) {
			lliFallbackDetails = volvoDtcData.createTerm(code, CarMake.VOLVO);
		}
		
		if(lliFallbackDetails == null){
			lliFallbackDetails = context.getDataProvider().findAlias(context.getName(), code);
		} 
		return lliFallbackDetails;
	}

	
	/**
	 * Returns the count of the filter found for the hex text in a loaded table, or null when
	 * neither table is set or nothing matches.
	 */
	private Integer lookupDtcNumber(String code) {
		Integer desc = null;
		NamedCount lookupResult = null;
		if(this.volvoDtcData != null) {
			lookupResult = volvoDtcData.createFilter(code, CarMake.VOLVO);
		} else if (this.opelDtcData != null) {
			lookupResult = opelDtcData.createFilter(code, CarMake.OPEL);
		}
		if (lookupResult != null) {
			desc = lookupResult.count;
		} 
		return desc;
	}
	
	/**
	 * Runs on every invoke and reopens the template file each time. The data item is closed in
	 * finally once the database is opened from its file. IO, data-version and database errors are
	 * only logged, so lookups then use whatever table fields are already set, or the alias
	 * fallback.
	 */
	private void loadGlobalDtcData(Variant context) {
		
		DataRoot root = dtcSource.getRoot();
		
		boolean isVolvo = false;
		DocumentInfo s = context.getDataProvider().getStatus();
		// A system key whose name matches the one make literal, ignoring case, selects that make's
		// template; without such a key the other template is loaded.
		for(VersionedName name : (List<VersionedName>) s.systemKeys) {
			if("volvo".equalsIgnoreCase(name.name)) {
				isVolvo = true;
				break;
			}
		}
		DataNode globalDtcNode = root.getChild("dtc_global");
		if (isVolvo) {
			DataItem dataItem;
			try {
				dataItem = globalDtcNode.getChild("volvo_dtc_template.dat").open();
				ModelDatabase modelDatabase;
				try {
					modelDatabase = StatementLoader.open(dataItem.getFile());
				} finally {
					dataItem.close();
				}
				volvoDtcData = modelDatabase.getDao();
			} catch (IOException e) {
				logger.error("OpelGlobalDtc template - Global DTC data base (dtc_global/volvo_dtc_template.dat) not found");
			} catch (DdoException e) {
				logger.error("OpelGlobalDtc template - Error in darth data version");
			} catch (DatabaseException e) {
				logger.error("OpelGlobalDtc template - Could not open global DTC data base (dtc_global/volvo_dtc_template.dat)");
			}
		} else {

			DataItem dataItem;
			try {
				dataItem = globalDtcNode.getChild("ope_dtc_template.dat").open();
				ModelDatabase modelDatabase;
				try {
					modelDatabase = StatementLoader.open(dataItem.getFile());
				} finally {
					dataItem.close();
				}
				opelDtcData = modelDatabase.getDao();
			} catch (IOException e) {
				logger.error("OpelGlobalDtc template - Global DTC data base (dtc_global/ope_dtc_template.dat) not found");
			} catch (DdoException e) {
				logger.error("OpelGlobalDtc template - Error in darth data version");
			} catch (DatabaseException e) {
				logger.error("OpelGlobalDtc template - Could not open global DTC data base (dtc_global/ope_dtc_template.dat)");
			}
		}
	}

	@Override
	public final TermValue invoke(List params)
			throws EngineException
	{
		
		if (params == null) {
			throw new EngineException("No Parameter availale for AddDtcEntry");
		}
		List<EcuDtc>  dtcList = null;
		
		if (context.getVariables().getValue("dtcList") instanceof List<?>) {
			dtcList = (List<EcuDtc>) context.getVariables().getValue("dtcList");
		} else {
			dtcList = new ArrayList<EcuDtc>();
		}
		// Loading happens before the parameter count check, so it also runs on calls that add no
		// entry.
		loadGlobalDtcData(this.context);
		
		// Exactly five parameters create an entry; other counts only store the list back.
		if (params.size() == 5) {
			String rawDTC = ((TermValue)params.get(0)).asString();

			String[] split = rawDTC.split("_");
			
			boolean subfunctionDTC = false;
        	String dtc = null;
			// A "_" in the raw code marks a subfunction code. The part before it must then parse
			// as an integer, or the whole raw code must when there is no "_".
			if (split.length > 1) subfunctionDTC = true;
			
			if(subfunctionDTC) {
				dtc = split[0];
			}
			// Formats the second parameter's value as upper-case hex with at least two digits,
			// e.g. 10 gives "0A" and 300 gives "12C".
			String dtcEnc = String.format("%02X", ((TermValue)params.get(1)).asDecimal().toBigInteger());
			
			Integer lookupResult = lookupDtcNumber(dtcEnc);
			TextReference dtcRef = null;
			if(lookupResult != null){
				dtcRef = ReferenceFactory.createReference(null, context.getDataProvider(), "@" + lookupResult);
			} else {
				dtcRef = ReferenceFactory.createReference(null, context.getDataProvider(), dtcEnc);
			}
			
			TextReference mil = ReferenceFactory.createReference(null, context.getDataProvider(), ((TermValue)params.get(2)).asString());
			TextReference prcnt = ReferenceFactory.createReference(null, context.getDataProvider(), ((TermValue)params.get(3)).asString());
			// The status holds the looked-up code reference first, followed by the third and
			// fourth parameters.
			DtcStatus status = new DtcStatus(dtcRef, mil, prcnt);
			TextReference occ = null;
			TextReference desc = null;
			Boolean flag = true;

			// E.g. raw "1234_05" encodes 1234 and then appends "_05"; this suffixed name is tried
			// first.
			String name = DtcCodeEncoder.encode(subfunctionDTC ? new Integer(dtc) : new Integer(rawDTC));

			if (subfunctionDTC) {
				name += "_" + split[1];
			}

			RangedText lliDetails = findDtcDetails(this.context, name);
			if (lliDetails != null) {
				occ = ReferenceFactory.createReference(null, context.getDataProvider(), "@" + lliDetails.start);
				desc = ReferenceFactory.createReference(null, context.getDataProvider(), "@" + lliDetails.end);
				name = lliDetails.text;
			} else {
				// The retry uses the encoding without the suffix. If that also fails, flag becomes
				// false and a fixed reference is used for the occurrence text.
				RangedText lliFallbackDetails = findDtcDetails(this.context, DtcCodeEncoder.encode(subfunctionDTC ? new Integer(dtc) : new Integer(rawDTC)));
				if(lliFallbackDetails != null) {
					occ = ReferenceFactory.createReference(null, context.getDataProvider(), "@" + lliFallbackDetails.start);
					desc = ReferenceFactory.createReference(null, context.getDataProvider(), "@" + lliFallbackDetails.end);
					name = lliFallbackDetails.text;
				} else {
					flag = false;
					occ = ReferenceFactory.createReference(null, context.getDataProvider(), "@10207");
				}
			}

			// A non-empty fifth parameter is hex-formatted the same way. A matched number replaces
			// the description; an unmatched one gives a fixed reference tagged with the hex text,
			// e.g. "; (0A)".
			TermValue size = ((TermValue)params.get(4));
			
			if (size != null && !"".equals(size.asString())) {
				String dtcEnc1 = String.format("%02X", size.asDecimal().toBigInteger());
				Integer lookupResult1 = lookupDtcNumber(dtcEnc1);
				if(lookupResult1 != null){
					desc = ReferenceFactory.createReference(null, context.getDataProvider(), "@" + lookupResult1);
				} else {
					desc = ReferenceFactory.createTaggedReference(null, context.getDataProvider(), "@" + 16630, "; (" + dtcEnc1 + ")");
				}
			}
			EcuDtc newDTC = new EcuDtc(name, occ, desc, status, rawDTC, flag);
			dtcList.add(newDTC);
		}
		
		
		
		context.getVariables().setValue("dtcList", dtcList);
		
		return new TermValue("");
	}
}
