/*
 * Identifies an ECU variant by reading ident bytes over the channel and cutting ASCII fields out
 * of them, with offsets and lengths taken from the context data. identifyVariant chooses one of
 * four paths by the lower-cased handler name and fills rawDataList. For two of the paths it also
 * fills the informative idents in the given IdentResults. It then optionally strips spaces and
 * appends a contract label. hasDtcFault is a separate query for two of the handlers.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VwVariantIdentifier {

    private Logger logger = LoggerFactory.getLogger(getClass());

    String protocolName;
    /**
     * Set only on the phc_8.dl and ph41_2.dl path: true when the first request brought no response
     * and the fallback requests were used.
     */
    boolean rawIdentMode;
    List identParts;
    /**
     * Collects the ident responses that were read; the KWP2000 path extracts its ident from the
     * first entry.
     */
    List rawDataList = new ArrayList();
    private Map contextData;
    private String phName;
    private CllChannel comContext;
    private CodeFilter contractChecker;
    private EcuIdentHelper ecuDataReader;


    public VwVariantIdentifier(Map contextData, String phName, CllChannel comContext, CodeFilter contractChecker) {
        this.contextData = contextData;
        // Lower-cased once, so each comparison below matches lower-case literals exactly.
        this.phName = phName.toLowerCase();
        this.comContext = comContext;
        this.contractChecker = contractChecker;
        this.ecuDataReader = new EcuIdentHelper();
    }
    
    /**
     * Unlike the -1 convention in InformativeIdentInfo, a missing or non-numeric setting here
     * aborts identification with IdentException.
     */
    private int readIntVar(String varName) throws IdentException {
        String value = (String)this.contextData.get(varName);
        if (value == null)
            throw new IdentException("The ident sessons context variable  " + varName + " is not defined in the data");
        try {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
            throw new IdentException("Could not identify variant cause of an NumberFormatException", e);
        }
    }
    
    private boolean readBoolVar(String varName) {
        // Only a case-insensitive "true" counts; null, "yes" or "1" all give false.
        String value = (String)this.contextData.get(varName);
        //e.g. TRUE, FALSE o.ä. groß-/kleinschreibungsunabhängig
        return value != null ? Boolean.parseBoolean((String)this.contextData.get(varName)) : false;
    }
    
    /**
     * Reads the driversIdent parameters out of the context data,
     * reads the ident data out of the ecu and builds the variant ident
     * @param identResults receives the informative idents
     * @return the variant ident
     */
    public final String identifyVariant(IdentResults identResults) throws VciException, InterruptedException,
            IdentException {

   		try{
	    	logger.info("Identifying variant for PH {}", this.phName);
	        String result;
	
	        if ("phc_6.dl".equals(this.phName)  || "iso_15765_3_on_iso_15765_2".equals(this.phName)) {
	            String variantName= "";
	            String odxFileVersion= "";
	            String requestStr;
	            //Read all driversIdent parameters from dataprovider
	            protocolName= "";
	            
	        	// Example: an IdentInitialByte_UDS_CAN of 10 gives base address 7, which both
	        	// reads use.
	        	int ecuBaseAddr = readIntVar("IdentInitialByte_UDS_CAN") - 3; // IdentInitialByte minus offset 3
	        	
	        	int variantName_length= readIntVar("UDSVariantNameLength");
	        	int odxFileVersion_length= readIntVar("UDSOdxFileVersionLenght");
	        	
	        	requestStr = "22 f1 9e";
	        	ByteArray request = new ByteArray(requestStr);
	        	variantName = ecuDataReader.readIdent(this.comContext, ecuBaseAddr, variantName_length, request);
            	
                requestStr = "22 f1 a2";
                request = new ByteArray(requestStr);
                odxFileVersion = ecuDataReader.readIdent(this.comContext, ecuBaseAddr, odxFileVersion_length, request);
                
            	
                // Appends the responses the helper holds after both reads.
                rawDataList.addAll(ecuDataReader.responses);
	
	            // Example: variant name "ABC" and file version "0012" give "ABC_0012".
	            result = variantName +
	                    "_" + odxFileVersion;
	        }
	        else
            if ("phc_8.dl".equals(this.phName)  || "ph41_2.dl".equals(this.phName)) {
            String requestStr;
            //Read all driversIdent parameters from dataprovider
            protocolName= "KWP2000";
            int ecuidentPos;
            int ecuidentLength;
            // Example: an IdentInitialByte_KWP2K_CAN of 20 starts extraction at byte 15 of the
            // first response.
            ecuidentPos = readIntVar("IdentInitialByte_KWP2K_CAN") - 5;
            ecuidentLength = readIntVar("EcuidentLength");
                    
            requestStr = "1a 9b";
            ByteArray request = new ByteArray(requestStr);
            
            int rawIdentPos = readIntVar("IdentInitialByte_KWP2K_KL") - 2;
            ByteArray response = EcuIdentHelper.sendRequest(this.comContext, request, 0x5a);
            if (response != null)
            	rawDataList.add(response);
            
            // The three fallback requests are sent only when the first request brought no
            // response; each one adds its response only if one arrived.
            if (rawDataList.isEmpty()) {
	            //Read all driversIdent parameters
	            rawIdentMode = true;
	            
	            String startRequest = "22 f1 87";
		    	ByteArray requestOUT = new ByteArray(startRequest);
		    	response = EcuIdentHelper.sendRequest(this.comContext, requestOUT, 0x62);
		    	if (response != null)
		            rawDataList.add(response);
	    	
		    	startRequest = "22 f1 89";
		    	requestOUT = new ByteArray(startRequest);
		    	response = EcuIdentHelper.sendRequest(this.comContext, requestOUT, 0x62);
		    	if (response != null)
		    		rawDataList.add(response);
	    	
		    	startRequest = "22 f1 97";
		    	requestOUT = new ByteArray(startRequest);
		    	response = EcuIdentHelper.sendRequest(this.comContext, requestOUT, 0x62);
		    	if (response != null)
		    		rawDataList.add(response);
		    	
		    	// The fallback moves the start to IdentInitialByte_KWP2K_KL minus 2 and keeps the
		    	// length from EcuidentLength.
		    	ecuidentPos = rawIdentPos;
            } else {
            	rawIdentMode = false;
            }
            
            result = EcuIdentHelper.extractAscii(ecuidentPos, ecuidentLength, (ByteArray) rawDataList.get(0));
    	
    	}
        else if ("ph31_2.dl".equals(this.phName)) {
            //Read or get all driversIdent parameters
        	ByteArray inputRes = null;
            Object objVal = this.comContext.getStatus().getValue("MSP_CP_COMINIT_RESPONSES");
            if (objVal instanceof EcuResponses) {
            	EcuResponses responses = (EcuResponses) objVal;
            	if (responses.size() > 0) {
            		inputRes = responses.get(0).response.copy();
                    logger.info("Common ident uses pre-read com data (by PH1) comInit sequence. Data: {}", inputRes);
            	}
            }
            if (inputRes == null)
            	throw new IdentException("The PH1 comInit data is not available");
            protocolName= "KW71";
            int offset = readIntVar("IdentInitialByte_KWP71_KL");
            inputRes.deleteByte(0); //remove first byte
            // Clears bit 7 of the new first byte only, e.g. 0xC1 becomes 0x41.
            inputRes.setByte(0, inputRes.getUnsignedByte(0) & 0x7F); //8 Bit auf ASCII mappen
            rawDataList.add(inputRes);
            // The length is capped by the bytes left after the offset: EcuidentLength 12, 20 bytes
            // and offset 10 give 10. Both fields start at byte 0.
            String ecuIdent = EcuIdentHelper.extractAscii(0, Math.min(readIntVar("EcuidentLength"), inputRes.length - offset), inputRes);
            result = ecuIdent;
            logger.info("EcuIdent: {}", ecuIdent);
            String hwNumber = EcuIdentHelper.extractAscii(0, Math.min(readIntVar("HwrNumLength"), inputRes.length - offset), inputRes);
            logger.info("HwNum: {}", hwNumber);
            identParts = new ArrayList();
            identParts.add(ecuIdent);
            identParts.add(hwNumber);
            // These idents and the flag feed the SAE/DTC branch of InformativeIdentInfo, which
            // shows them as Ident1 and Ident2.
            identResults.informativeIdents = identParts;
            identResults.hasSaeFlag = true;
        }
        else if ("ph43_2.dl".equals(this.phName)) {
            protocolName= "KWP2000";
            //Read or get all driversIdent parameters from dataprovider
            int valEcuaddress = readIntVar("Ecuaddress");
            // The request text is the decimal Ecuaddress followed directly by the fixed request
            // text.
            String requestStr =  Integer.toString(Integer.valueOf(valEcuaddress));
            String offsetPosString= requestStr + "1a 9b";
            
            ByteArray request = new ByteArray(offsetPosString);
            ByteArray response = EcuIdentHelper.sendRequest(this.comContext, request, 0x5a);
            if (response == null)
                throw new IdentException("The PH43 comInit data is not available");
            rawDataList.add(response);
            
            // Example: an IdentInitialByte_KWP2K_KL_43 of 8 gives start 5; the hardware number is
            // read from this same start.
            int ecuidentPos = readIntVar("IdentInitialByte_KWP2K_KL_43") - 3;
            int ecuidentLength = readIntVar("EcuidentLength");

            String ecuIdent = EcuIdentHelper.extractAscii(ecuidentPos, ecuidentLength, (ByteArray) rawDataList.get(0));
            result = ecuIdent;
            logger.info("EcuIdent: {}", ecuIdent);
            String hwNumber;
            int hwNumberLength = readIntVar("HwrNumLength");
         
            hwNumber = EcuIdentHelper.extractAscii(ecuidentPos, hwNumberLength, (ByteArray) rawDataList.get(0));
            // A shorter extraction, e.g. from a short response, is replaced by an empty string.
            if (hwNumber.length() != hwNumberLength)
            	hwNumber = "";
            logger.info("HwNum: {}", hwNumber);
            
            identParts = new ArrayList();
            // The first informative ident is left empty, so only the hardware number carries a
            // value.
            identParts.add("");
            identParts.add(hwNumber);
            identResults.informativeIdents = identParts;
            identResults.hasDtcFlag = true;
        } else {
            throw new IdentException("Not yet implemented: " + this.phName);
        }

        // Example: "AB 12 " becomes "AB12"; only space characters are removed.
        boolean trimSpaceInIdent = readBoolVar("IdentTrimSpace"); 
       	if(trimSpaceInIdent){
       		result = result.replaceAll(" ","");
  			}
       	
        //append the contract label if it is accepted
   		boolean countryRestrictedOnVariantLevel = readBoolVar("VAG_COUNTRY_RESTRICTED_ON_VARIANT_LEVEL");
       	
       	if(countryRestrictedOnVariantLevel){
       		String serviceIdentifier = "VAG_CONTRACT_LABEL";
       		String contractlabel = (String)this.contextData.get(serviceIdentifier);
       		// The label is appended only when the flag is set, a checker exists and it accepts the
       		// label; e.g. ident "XY" and label "EU" give "XY_EU".
       		if(this.contractChecker != null && this.contractChecker.accept(contractlabel)){
       			result = result + "_" + contractlabel;
       		}
       	}
       	
       	logger.info("Identified variant. Ident is '{}'", result);
        return result;
    } 
    catch (WrappedException e) {
    	// Only WrappedException becomes IdentException here; VciException and InterruptedException
    	// pass through as declared.
    	throw new IdentException("Could not identify variant cause of an ComPrimitiveException", e);
    }
    }

    /**
     * Sends a request only for ph41_2.dl and phc_8.dl; other handlers get false with no request. A
     * negative response or a WrappedException is logged and also yields false.
     */
    public final boolean hasDtcFault() throws VciException, InterruptedException {
        boolean result = false;
    	String requestStr;

        if ("ph41_2.dl".equals(this.phName)  || "phc_8.dl".equals(this.phName)) {
	    	requestStr = "31 b8 00 00";
	    	ByteArray request;
	    	try {
	        	request = new ByteArray(requestStr);
	        	ByteArray response = EcuIdentHelper.sendRequest(this.comContext, request, 0x71);
	        		
	    		if (response != null){
	    			//Loop all bytes
	    			for(int i = 4; i<=response.length; i=i+2){
	    				//0x118 as value marks a dtc event
	    				int swdtcfaultCode = (response.getUnsignedByte(i-2)) * 256 + response.getUnsignedByte(i-1);
	    				// Pairs are read big-endian from byte 2 onward: an i of 4 reads bytes 2
	    				// and 3, and an i equal to length reads the last two. For example, 0x01
	    				// 0x18 gives 256 + 24 = 280. The loop returns at the first match.
	    				if(swdtcfaultCode == 280){
	    					return true;
	    				}
	    			}
	        			
	    		}
	    		else {
	            	logger.info("Negative response got for the dtc calculation requet");
	    		}
	    	}
	    	catch (WrappedException e) {
	    		logger.debug("Error No ECU answer for the request 31 B8 00 00: {}", e);
	    	}
	    }
        return result;    
    } 

}
