/*
 * Merges trouble-code entries by ECU address: the first entry for an address is stored as is, and
 * later entries for it have their dtcs appended to its list.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class Mode3DtcList {
	Map byEcu;

	public Mode3DtcList() {
		super();
		this.byEcu = new HashMap();
	}
	
	public final void merge(DtcEntry dtcItem){
		Sortable adress = dtcItem.ecuAddress;
		DtcEntry dtcListItemInMap = (DtcEntry) byEcu.get(adress);
		
		// The stored entry's list grows in place, so the object first passed to merge also sees
		// the added codes.
		if (dtcListItemInMap != null) {
			/*
			 * Already in map
			 */
			dtcListItemInMap.dtcs.addAll(dtcItem.dtcs);
		} else {
			/*
			 * New entry in map
			 */
			byEcu.put(adress, dtcItem);
		}
	}

	@Override
	public String toString() {
		return "Mode3DtcList [map=" + byEcu + "]";
	}
	
}
