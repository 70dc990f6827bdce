/*
 * Builds the informative identification rows once, in the constructor, from an earlier
 * identification, and buildIdentRows hands out that same list. One source is chosen in order: demo
 * values when debug is on, then the raw blocks when general identification is flagged, then the
 * two informative idents when the SAE or DTC flag is set, and otherwise the first raw block alone.
 * Only the phc_8.dl handler yields rows from raw blocks; other names log a warning and leave the
 * list empty. Missing numeric settings drop rows rather than fail.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gatherer for informative ident informations to be displayed (ident workflow gathered informations) 
 */
public class InformativeIdentInfo implements IdentInfo {

	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Replaced by the list built in the constructor; every branch assigns buildRows, so it is not
	 * null afterwards.
	 */
	private List rows = new ArrayList();
	private String phName;
	private Map dataMap;
	private EcuIdentHelper ecuDataReader;
	
	public InformativeIdentInfo(Map dataMap, String phName, IdentResults identResults, Settings connContext, DataProvider dp) {

        this.phName = phName;
        this.dataMap = dataMap;
        this.ecuDataReader = new EcuIdentHelper();
        
        String dataItem;
        TextReference capt;
        TextReference fill;
        List buildRows;

        //Debug?    	
    	if (connContext.isDebug()){
        	buildRows = new ArrayList();
            // Demo rows are produced only for phc_8.dl; the third value is the identData already
            // held by the results.
            if ("phc_8.dl".equals(phName)) {
            	//GUI - demo values
            	buildRows.add(new IdentificationValue(
		        					ReferenceFactory.createReference(connContext, dp, (String)this.dataMap.get("IdentDialog_Ident1Caption")), 
		        					ReferenceFactory.createReference(connContext, dp, "Demo Name")));
            	buildRows.add(new IdentificationValue(
    			        			ReferenceFactory.createReference(connContext, dp, (String)this.dataMap.get("IdentDialog_Ident2Caption")), 
    			        			ReferenceFactory.createReference(connContext, dp, "")));
            	buildRows.add(new IdentificationValue(
			        				ReferenceFactory.createReference(connContext, dp, (String)this.dataMap.get("IdentDialog_Ident3Caption")), 
			        				ReferenceFactory.createReference(connContext, dp, identResults.identData)));
            	buildRows.add(new IdentificationValue(
				        			ReferenceFactory.createReference(connContext, dp, (String)this.dataMap.get("IdentDialog_Ident4Caption")), 
				        			ReferenceFactory.createReference(connContext, dp, "1234")));
            } else {
                this.logger.warn("PH not yet supported for Common Informative Information");
            }
    	}
    	else
		if (identResults.vagGenIdentification) {   //general informative ident
	    	List rawIdentData = identResults.identRawBlock;
    		this.logger.info("Acme - General Informative Identification for PH {}", this.phName);
	    	buildRows = new ArrayList();

	    	//Extract the 3 rawData blocks by index rather then all on once to prevent a IndexOutOfBoundsException if not available
	    	ByteArray identData0 = null;
	    	ByteArray identData1 = null;
	    	ByteArray identData2 = null;
	    	// With only one block, the hardware row is added but the Ident4 and software-name rows
	    	// are not.
	    	int rawIdentCnt = rawIdentData.size();
	    	if (rawIdentCnt > 0)
	    		identData0 = (ByteArray)rawIdentData.get(0);
	    	if (rawIdentCnt > 1)
	    		identData1 = (ByteArray)rawIdentData.get(1);
	    	if (rawIdentCnt > 2)
	    		identData2 = (ByteArray)rawIdentData.get(2);

	        if ("phc_8.dl".equals(this.phName)) {
	        	int identDataPos = readIntVar("IdentInitialByte_KWP2K_CAN");
	        	int identDataLen = readIntVar("EcuidentLength");
	        	// Both settings must be present and numeric; a -1 from readIntVar for either
	        	// suppresses every row of this branch.
	        	if (identDataLen != -1 && identDataPos != -1) {
	        		// Example: an IdentInitialByte_KWP2K_CAN of 12 gives a start offset of 7 in
	        		// the first block.
	        		identDataPos = identDataPos - 5;  // subtract offset (5)
	        		
	        		//GUI: IdentDialog_Ident2Caption
	                dataItem = (String)this.dataMap.get("IdentDialog_Ident2Caption");
				    // This row always has an empty value. It is added before the hardware-number
				    // check, so it appears even when HwrNumLength is missing.
				    buildRows.add(new IdentificationValue(
		        						ReferenceFactory.createReference(connContext, dp, dataItem), 
					        			ReferenceFactory.createReference(connContext, dp, "")));

				    //GUI: IdentDialog_Ident3Caption and IdentDialog_Ident4Caption
				    int hwrNumLen = readIntVar("HwrNumLength");
				    // Without HwrNumLength, neither the part rows nor the software-name row is
				    // added, although the latter uses its own length.
				    if (hwrNumLen != -1) {
				    	if (identData0 != null)
				        	buildRows.add(new IdentificationValue(
				        					ReferenceFactory.createReference(connContext, dp, (String)this.dataMap.get("IdentDialog_Ident3Caption")), 
				        					ReferenceFactory.createReference(connContext, dp, EcuIdentHelper.extractAscii(identDataPos, hwrNumLen, identData0))));
				    	if (identData1 != null)
				    		buildRows.add(new IdentificationValue(
				    						ReferenceFactory.createReference(connContext, dp, (String)this.dataMap.get("IdentDialog_Ident4Caption")), 
				    						ReferenceFactory.createReference(connContext, dp, EcuIdentHelper.extractAscii(3, 4, identData1))));
				    	
					    // The software name comes from the third block at offset 3. Its row is
					    // added last even though it uses the first caption.
					    int swrNameLen = readIntVar("SwrNameLength");
					    if (swrNameLen != -1 && identData2 != null) {
					        //GUI: IdentDialog_Ident1Caption
					    	buildRows.add(new IdentificationValue(
			    							ReferenceFactory.createReference(connContext, dp, (String)this.dataMap.get("IdentDialog_Ident1Caption")), 
			    							ReferenceFactory.createReference(connContext, dp, EcuIdentHelper.extractAscii(3, swrNameLen, identData2))));
					    }
				    }
	        	}
	        } else {
	            this.logger.warn("PH not yet supported for General Informative Information");
	        }
	    }
		else
		if (identResults.hasSaeFlag || identResults.hasDtcFlag) {   //informative idents read by the variant identification
			buildRows = new ArrayList();
			List iIdents = identResults.informativeIdents;
			// With fewer than two informative idents the row list stays empty, and entries after
			// the second are ignored. VwVariantIdentifier fills these idents for the ph31_2.dl and
			// ph43_2.dl handlers.
			if (iIdents != null && iIdents.size() >= 2) {
	            //GUI: Ident1Value - IdentDialog_Ident1Caption
	            dataItem = (String)this.dataMap.get("IdentDialog_Ident1Caption");
				buildRows.add(new IdentificationValue(
									ReferenceFactory.createReference(connContext, dp, dataItem), 
									ReferenceFactory.createReference(connContext, dp, (String)iIdents.get(0))));
	            //GUI: Ident2Value - IdentDialog_Ident2Caption
	            dataItem = (String)this.dataMap.get("IdentDialog_Ident2Caption");
				buildRows.add(new IdentificationValue(
									ReferenceFactory.createReference(connContext, dp, dataItem), 
									ReferenceFactory.createReference(connContext, dp, (String)iIdents.get(1))));
			}
		} else {	//Common Informative Informations
	    	List rawIdentData = identResults.identRawBlock;
	    	this.logger.info("Acme - Common Informative Identification for PH {}", this.phName);
	    	buildRows = new ArrayList();
	    	// An empty raw list yields no rows. Unlike the general branch, every field here comes
	    	// from the first block alone, at fixed offsets 14 and 28.
	    	if (rawIdentData.size() == 0)
	    		this.logger.info("No valid RawIdentData in List");
	    	else		{
		        //Read all driversIdent parameters from dataprovider
		    	ByteArray identData1 = (ByteArray)rawIdentData.get(0);
		    	
		        if ("phc_8.dl".equals(this.phName)) {
		        	int identDataPos = readIntVar("IdentInitialByte_KWP2K_CAN");
		        	int identDataLen = readIntVar("EcuidentLength");
		        	if (identDataLen != -1 && identDataPos != -1) {
		        		// The start is derived as in the general branch: the configured byte minus
		        		// 5.
		        		identDataPos = identDataPos - 5;
		        		
		        		//GUI: IdentDialog_Ident2Caption
		                dataItem = (String)this.dataMap.get("IdentDialog_Ident2Caption");
					    buildRows.add(new IdentificationValue(
			        						ReferenceFactory.createReference(connContext, dp, dataItem), 
						        			ReferenceFactory.createReference(connContext, dp, "")));

					    //GUI: IdentDialog_Ident3Caption
					    int hwrNumLen = readIntVar("HwrNumLength");
					    if (hwrNumLen != -1) {
					        	// Once HwrNumLength is present, the hardware row and the 4-byte
					        	// row at offset 14 are both added; only the software-name row
					        	// depends on a further setting.
					        	buildRows.add(new IdentificationValue(
			        					ReferenceFactory.createReference(connContext, dp, (String)this.dataMap.get("IdentDialog_Ident3Caption")), 
					        			ReferenceFactory.createReference(connContext, dp, EcuIdentHelper.extractAscii(identDataPos, hwrNumLen, identData1))));

					        	//GUI: IdentDialog_Ident4Caption <- offset 14 : 4 bytes
					        	buildRows.add(new IdentificationValue(
	        										ReferenceFactory.createReference(connContext, dp, (String)this.dataMap.get("IdentDialog_Ident4Caption")), 
									        		ReferenceFactory.createReference(connContext, dp, EcuIdentHelper.extractAscii(14, 4, identData1))));

					        	//GUI: IdentDialog_Ident1Caption <- offset 28
						    	int swrNameLen = readIntVar("SwrNameLength");
					        	if (swrNameLen != -1)
						        	buildRows.add(new IdentificationValue(
		        										ReferenceFactory.createReference(connContext, dp, (String)this.dataMap.get("IdentDialog_Ident1Caption")), 
										        		ReferenceFactory.createReference(connContext, dp, EcuIdentHelper.extractAscii(28, swrNameLen, identData1))));
					        }
		        	}
		        } else {
		            this.logger.warn("PH not yet supported for Informative Information");
		        }
	    	}
	    }
	    this.rows = buildRows;
    }

    /**
     * Returns -1 for a missing entry as well as a non-numeric one, since Integer.parseInt throws
     * NumberFormatException for null. A setting that is itself configured as -1 reads the same as
     * an absent one.
     */
    private int readIntVar(String varName) {
        String value;
		int retValue;

 		try {
        	value = (String)this.dataMap.get(varName);
            retValue = Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
        	this.logger.error("The ident sessons context variable  "+ varName + " is not defined in the data");
        	retValue = -1;
        }
        return retValue;
    }
	
	/**
	 * Returns the same list instance on every call, so a change made by one caller is seen by the
	 * next.
	 */
	@Override
	public final List buildIdentRows() {
		return this.rows;
	}
}
