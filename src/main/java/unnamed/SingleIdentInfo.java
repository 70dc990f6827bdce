/*
 * Builds one identification row in the constructor, pairing the Ident1 caption from the data map
 * with the SG_NAME entry as its value, and returns that same list on every buildIdentRows call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gatherer for single ident informations to be displayed (from data context) 
 */
public class SingleIdentInfo implements IdentInfo {

	private List rows = new ArrayList();
    private Map dataMap;

	public SingleIdentInfo(Map dataMap, Settings connContext, DataProvider dp) {
		
        this.dataMap = dataMap;
		// A missing SG_NAME entry is passed on as null to the reference factory.
		String dataItem = (String)dataMap.get("SG_NAME");
        TextReference fill = ReferenceFactory.createReference(connContext, dp, dataItem);
        TextReference capt;
        List buildRows = new ArrayList();

        //GUI: IdentDialog_Ident1Caption
        dataItem = (String)this.dataMap.get("IdentDialog_Ident1Caption"); 
        capt = ReferenceFactory.createReference(connContext, dp, dataItem);
        buildRows.add(new IdentificationValue(capt, fill));
		this.rows = buildRows;
	}

	@Override
	public final List buildIdentRows() {
		return this.rows;
	}
}
