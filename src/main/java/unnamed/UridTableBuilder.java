package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Erzeugt die UniqueResponseIdTable Einträge aus einem PduDataBlock.
 * 
 *
 */
public final class UridTableBuilder {

	public static Map buildUridTable(PduDataBlock pduDataBlock) {
		// Key: ID
		// Value: UniqueResponseIdTable
		TreeMap result = new TreeMap();

		if (pduDataBlock != null) {
			if (pduDataBlock.info != null) {
				if (pduDataBlock.info.values != null) {
					List countLists = pduDataBlock.info.values;
					for (Object o : countLists) {
						PduCountList list = (PduCountList) o;
						int id = list.count;
						List params = list.elements;
						ComParamList comParams = ComParamUtil.fromList(params);
						UniqueResponseIdTable table = new UniqueResponseIdTable(id, comParams);
						result.put(id, table);
					}
				}
			}
		}
		// Never null. A missing block, info or info list gives an empty read-only map.
		Map uridTable = Collections.unmodifiableMap(result);

		return uridTable;
	}
}
