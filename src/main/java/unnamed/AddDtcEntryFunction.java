/*
 * Builds one diagnostic trouble code entry from five or six script parameters and appends it to
 * the list in the context variable "dtcList". That list is created when the variable holds none.
 * The raw code is split at "_" into code and subfunction. The display name and two text references
 * come from an alias lookup on the full raw code, then on the code part alone. If both fail, a
 * fixed reference is used and the sixth parameter may reformat the name. A non-blank fifth
 * parameter replaces the description reference through a path lookup.
 */
package unnamed;

import org.slf4j.Logger;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class AddDtcEntryFunction
    extends ContextFunction
{

	private Logger logger;
	

	public AddDtcEntryFunction(Variant context) {
		super(context);
		logger = LoggerFactory.getLogger(AddDtcEntryFunction.class);
	}

	/**
	 * Strips an optional "0x" prefix and converts the hex digits to a decimal string, e.g. "0x1F"
	 * gives "31". Any other input, including nothing left after the prefix, is logged and yields
	 * null.
	 */
	private String toDecimalString(String hexString) {
		String decResult = null;
		if(hexString.startsWith("0x")) hexString = hexString.substring("0x".length());
		if(hexString.matches("[0-9a-fA-F]+")) decResult = new BigInteger(hexString, 16).toString();
		else logger.error("Invalid hexString {}", hexString);
		return decResult;
	}

	@Override
	public final TermValue invoke(List params)
			throws EngineException
	{
		
		if (params == null) {
			throw new EngineException("No Parameter availale for AddDtcEntry");
		}
		List<EcuDtc>  dtcList = null;
		
		// Reusing the stored list lets repeated calls add up their entries; a value that is not a
		// List is replaced by a fresh one.
		if (context.getVariables().getValue("dtcList") instanceof List<?>) {
			dtcList = (List<EcuDtc>) context.getVariables().getValue("dtcList");
		} else {
			dtcList = new ArrayList<EcuDtc>();
		}
		
		// Only five or six parameters create an entry; any other count skips straight to storing
		// the list back.
		if (params.size() > 4 && params.size() < 7) {
			String rawDTC = ((TermValue)params.get(0)).asString();
			String templateVariation = "";
			if (params.size() == 6) {
				templateVariation = ((TermValue)params.get(5)).asString();
			}
			// E.g. "1A2B_07" gives code "1A2B" and subfunction "07"; without "_" the subfunction
			// stays empty.
			String[] split = rawDTC.split("_");
			
			String dtc = null, subfuction = "";
			if(split.length > 0) {
				dtc = split[0];
				if(split.length > 1) {
					subfuction = split[1];
				}
			}
			TextReference mil = ReferenceFactory.createReference(null, context.getDataProvider(), ((TermValue)params.get(1)).asString());
			TextReference prcnt = ReferenceFactory.createReference(null, context.getDataProvider(), ((TermValue)params.get(2)).asString());
			TextReference err = ReferenceFactory.createReference(null, context.getDataProvider(), ((TermValue)params.get(3)).asString());
			DtcStatus status = new DtcStatus(mil, prcnt, err);
			String name = rawDTC;
			TextReference occ = null;
			TextReference desc = null;
			// Stays true only when one of the two alias lookups found details.
			Boolean flag = true;
			RangedText lliDetails = context.getDataProvider().findAlias(context.getName(), rawDTC);
			if (lliDetails  != null) {
				occ = ReferenceFactory.createReference(null, context.getDataProvider(), "@" + lliDetails.start);
				desc = ReferenceFactory.createReference(null, context.getDataProvider(), "@" + lliDetails.end);
				name = lliDetails.text;
				
			} else {
				RangedText lliFallbackDetails = context.getDataProvider().findAlias(context.getName(), dtc);
				if(lliFallbackDetails != null) {
					occ = ReferenceFactory.createReference(null, context.getDataProvider(), "@" + lliFallbackDetails.start);
					desc = ReferenceFactory.createReference(null, context.getDataProvider(), "@" + lliFallbackDetails.end);
					name = lliFallbackDetails.text;
				} else {
					flag = false;
					occ = ReferenceFactory.createReference(null, context.getDataProvider(), "@10207");
				
					// "OBD" parses the hex code to an integer and passes it through
					// DtcCodeEncoder, while "DEC" prints it in decimal; both then append the
					// subfunction after a space. An empty or other variation keeps the raw code as
					// the name.
					if (!("".equals(templateVariation))) {
						if ("OBD".equals(templateVariation)) {
							name =  DtcCodeEncoder.encode(Integer.parseInt(toDecimalString(dtc)))+" "+subfuction;
						} else if ("DEC".equals(templateVariation)) {
							name = toDecimalString(dtc)+" "+subfuction;
						}
					}
				}
			}
			// A blank value keeps the description from the alias lookup. Otherwise a found path
			// count becomes the reference, and an unknown path gets a fixed reference tagged with
			// the path text in parentheses.
			String size = ((TermValue)params.get(4)).asString().trim();
			
			if (size != null && !"".equals(size)) {
				NamedCount fileSize = this.context.getDataProvider().findPath(size, this.context.getName());
				if(fileSize != null){
					desc = ReferenceFactory.createReference(null, context.getDataProvider(), "@" + fileSize.count);
				} else{
					desc = ReferenceFactory.createTaggedReference(null, context.getDataProvider(), "@" + 16630, "; (" + size + ")");
				}
			}
			EcuDtc newDTC = new EcuDtc(name, occ, desc, status, rawDTC, flag);
			dtcList.add(newDTC);
		}
		
		context.getVariables().setValue("dtcList", dtcList);

		return new TermValue("");
	}
}
