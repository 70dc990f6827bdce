/*
 * Supplies two identification rows, an ECU ident and a hardware number, which the constructor
 * derives once. They come from demo data when debug is on, or else from the first comInit response
 * in the channel status. buildIdentRows then pairs each stored value with its caption text from
 * the data map. Without debug and without a usable response, both values stay null.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gatherer for common ident informations taken from the comInit data
 */
public class ComInitIdentInfo implements IdentInfo {

	private Logger logger = LoggerFactory.getLogger(getClass());
    private Settings connContext;
	private DataProvider dialogContext;
    private Map dataMap;
    String ecuIdent;
    private String hwNumber;
    /**
     * Raw bytes of the first comInit response; stays null when the channel status holds no
     * EcuResponses or an empty one.
     */
    ByteArray comInitData;

	
	public ComInitIdentInfo(Settings connContext, DataProvider dialogContext, Map dataMap, CllChannel channel) {
		this.connContext = connContext;
		this.dialogContext = dialogContext;
		this.dataMap = dataMap;

		//Debug?
		if (connContext.isDebug()) {

			// Use demo values instead
			this.ecuIdent = (String)dataMap.get("DemoEcuident");
			this.hwNumber = "";
			this.comInitData = new ByteArray();
			
		} else
		{
			//use data of the PH1 comInit sequence
            Object objVal = channel.getStatus().getValue("MSP_CP_COMINIT_RESPONSES");
            if (objVal instanceof EcuResponses) {
            	EcuResponses responses = (EcuResponses) objVal;
        		// Use the first part of the comInit data sequence (fetched by PH1)

            	if (responses.size() > 0) {
            		this.comInitData = responses.get(0).response;
                    logger.info("Acme common ident uses pre-read com data (by PH1) comInit sequence. Data: {}", this.comInitData);
            	}
            }
    		
    		// Extract ident infos by known offsets
    		try
	        {
		        // Nothing is extracted unless there are more than 14 bytes. The ident also needs a
		        // first byte of 0xf6, while the hardware number needs more than 16 bytes and does
		        // not check the first byte.
		        if (this.comInitData != null && this.comInitData.length > 14){
	        		if (this.comInitData.getUnsignedByte(0) == 0xf6) {
	        			this.ecuIdent = Latin1.fromLatin1(this.comInitData.toBytes(2, 7+2));
	        		}
	        		if (this.comInitData.length > 16) {
	        			this.hwNumber = Latin1.fromLatin1(this.comInitData.toBytes(2, 9+2));
	        		}
		        }
	        } catch (ArrayIndexOutOfBoundsException e)
	        {
	    		// An out-of-range read in either extraction resets ecuIdent to an empty string;
	    		// hwNumber keeps whatever it already held.
	    		this.logger.warn("Not enough bytes for ecuIdent value", e);
		        this.ecuIdent = "";
	        }
		}
	}

	@Override
	public final List buildIdentRows() {
        // A new list is built on each call, with the ident row first and the hardware row second.
        List identItems = new ArrayList();
        String dataItem;
        TextReference capt;
        TextReference fill;
        
        //GUI: IdentDialog_Ident1Caption
        dataItem = (String)this.dataMap.get("IdentDialog_Ident1Caption"); 
        capt = ReferenceFactory.createReference(this.connContext, this.dialogContext, dataItem);
        fill = ReferenceFactory.createReference(this.connContext, this.dialogContext, this.ecuIdent);
		identItems.add(new IdentificationValue(capt, fill));

        //GUI: IdentDialog_Ident2Caption
        dataItem = (String)this.dataMap.get("IdentDialog_Ident2Caption"); 
        capt = ReferenceFactory.createReference(this.connContext, this.dialogContext, dataItem);
        fill = ReferenceFactory.createReference(this.connContext, this.dialogContext, this.hwNumber);
		identItems.add(new IdentificationValue(capt, fill));
		
		return identItems;
    }

}
