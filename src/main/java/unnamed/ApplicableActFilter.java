package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters a list of actuator names by the "applicableAct" data of the connection
 */

public class ApplicableActFilter {
	
	List matchedActs = new ArrayList();
	
	//Entry pointer for the actuators to be checked
	private List applicableActList = new ArrayList();
	
	//list of allowed ids to be stored in idTable
	List allowedIds = new ArrayList();

	//confirmation frames ("actAppConfirm") whose bit masks give the allowed ids
	List confirmations;
	
	/**
	 * Same layout as in the AV filter: 3 header slots plus up to 255 data bytes per one-byte id.
	 * The table is never cleared between calls, so earlier ids remain recorded.
	 */
	int[][] idTable;  //per id: [0] marker, [1] id, [2] length, [3..] data bytes
	
	public ApplicableActFilter() {
		idTable = new int[256][259];
	}
	
	/**
	 * This function filters out availability actuators for a given List of actuators
	 * @param oGroup names of the actuators to be checked
	 * @param varImpl instance of variant
	 * @param cHandle ConnectionHandle instance
	 * @return List of Filtered out actuator names
	 */
	final List filterApplicableAct(List oGroup, IdentifiedVariant varImpl, ConnectionHandle cHandle)
	{
		applicableActList = (List) cHandle.getLastResponse().getValue("applicableAct");
		List out = new ArrayList();
		for(ByteArray entry: (List<ByteArray>)applicableActList)
		{
			// Empty entries and entries not starting with 0xE8 are ignored. Each record is [id,
			// length, length data bytes], so the next id follows at index + length + 2.
			if(entry.length > 0 && entry.getUnsignedByte(0) == 0xE8)
			{
				int length;
				for(int index = 2; index < entry.length; index = index + length + 2)	// skip first two Bytes
				{
					int bvId = entry.getUnsignedByte(index);
					length = entry.getUnsignedByte(index+1);
					if(allowedIds.contains(bvId))
					{
						idTable[bvId][0] = 112;
						idTable[bvId][1] = bvId;
						idTable[bvId][2] = length;
						int pos = 3;	// Skip First three Bytes in the Table
						for(int i=1; i<= length; i++)	// Take from the Activation list
						{	
							if(entry.length > (i + index + 1))
								idTable[bvId][pos++] = entry.getUnsignedByte(i+index+1);
						}
					}
				}
			}
		}

		for(String actName:(List<String>)oGroup)
		{
			// Names starting with "AC_" that have no translation are skipped. Others must
			// translate to "id;startIndex;hexMask".
			if(! ((actName.startsWith("AC_")) && (varImpl.translate(actName) == null)))
			{
				String str = varImpl.translate(actName);
				String[] value = str.split(";");
				int bv = Integer.parseInt(value[0], 16);

				if(idTable[bv][0] != 0)
				{
					int n = value[2].length();
					int strtIdx = Integer.parseInt(value[1]);
					int pos = strtIdx + 3;
					int end = 2;
					for(int i = 0; i < n;)	// bitmask, two hex digits per byte
					{
						int val = Integer.parseInt(value[2].substring(i, end), 16);
						// A stored byte of 0 or a mask bit missing from it returns the actuator.
						// For example, mask "03" against stored 0x01 fails on bit 1.
						if(idTable[bv][pos] != 0)
						{
							if(val != (val & idTable[bv][pos]))
							{
								out.add(actName);
								break;
							}
						}
						else
						{
							out.add(actName);
							break;
						}
	
						pos++;
						i += 2;
						end += 2;
					}
				}
				else
					out.add(actName);
			}
		}
		return out;
	}

}
