package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters a list of actual value names by the "applicableAV" data of the connection
 */

public class ApplicableAvFilter {
	
	List matchedAvs = new ArrayList();
	
	//Entry pointer for the Avs to be checked
	private List applicableAvList = new ArrayList();
	
	//list of allowed ids to be stored in idTable
	List allowedIds = new ArrayList();
	
	/**
	 * 259 columns are 3 header slots plus up to 255 data bytes, since the length is one byte. 256
	 * rows cover every one-byte id. The table is never cleared, so ids recorded by earlier calls
	 * stay set.
	 */
	int[][] idTable;  //per id: [0] marker, [1] id, [2] length, [3..] data bytes
	
	public ApplicableAvFilter() {
		idTable = new int[256][259];
	}
	
	/**
	 * This function filters out availability AVs for a given List of Avs
	 * @param oGroup names of the Avs to be checked
	 * @param varImpl instance of variant
	 * @param cHandle ConnectionHandle instance
	 * @return List of Filtered out Av names
	 */
	final List filterApplicableAv(List oGroup, IdentifiedVariant varImpl, ConnectionHandle cHandle)
	{
		applicableAvList = (List) cHandle.getLastResponse().getValue("applicableAV");
		List out = new ArrayList();
		for(ByteArray entry: (List<ByteArray>)applicableAvList)
		{
			// From index 2 an entry is a run of records [id, length, length data bytes]. For
			// example, E8 xx 1A 02 0F 07 stores 0F 07 for id 0x1A. Data bytes past the end of the
			// entry are not stored.
			if(entry.length > 0 && entry.getUnsignedByte(0) == 0xE8)
			{
				int length;
				for(int index = 2; index < entry.length; index = index + length + 2)
				{
					int bvId = entry.getUnsignedByte(index);
					length = entry.getUnsignedByte(index+1);
					if(allowedIds.contains(bvId))
					{
						idTable[bvId][0] = 97;
						idTable[bvId][1] = bvId;
						idTable[bvId][2] = length;
						int pos = 3;
						for(int i=1; i<= length; i++)
						{	
							if(entry.length > (i + index + 1))
								idTable[bvId][pos++] = entry.getUnsignedByte(i+index+1);
						}
					}
				}
			}
		}


		for(String opName:(List<String>)oGroup)
		{
			// Names starting with "AV_" that have no translation are skipped. Any other name must
			// translate to "id;startIndex;hexMask".
			if(! ((opName.startsWith("AV_")) && (varImpl.translate(opName) == null)))
			{
				String str = varImpl.translate(opName);
				String[] value = str.split(";");
				int bv = Integer.parseInt(value[0], 16);

				if(idTable[bv][0] != 0)
				{
					int n = value[2].length();
					int strtIdx = Integer.parseInt(value[1]);
					int pos = strtIdx + 3;
					int end = 2;
					for(int i = 0; i < n;)
					{
						int val = Integer.parseInt(value[2].substring(i, end), 16);
						// A name is returned when its id was not recorded, a stored byte is 0, or
						// a mask byte has bits not set in the stored byte. For example, "1A;0;0F"
						// is returned if byte 3 of id 0x1A is 0x07.
						if(idTable[bv][pos] != 0)
						{
							if(val != (val & idTable[bv][pos]))
							{
								out.add(opName);
								break;
							}
						}
						else
						{
							out.add(opName);
							break;
						}
	
						pos++;
						i += 2;
						end += 2;
					}
				}
				else
					out.add(opName);
			}
		}
		return out;
	}

}
