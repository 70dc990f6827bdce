/*
 * Decodes a repeated block of loop.id bytes into numbered child records under one COMPLEX_LOOP
 * record, stopping when the terminator named by the loop's title applies. ENDOFPDU repeats while a
 * whole block still fits in the data. ZERO and HEX-FF also stop at a block whose first byte is 0
 * or 255. Child decoders receive the block's start and add to that block's record.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.List;

public class LoopTerminatedDecoder implements ParamDecoder {

	@Override
	public final void decode(ByteArray data, int offset, BaseNumber subParam, DataRecord flatRec) throws ServiceCallException {
		if (!(subParam instanceof TitledItem)) {
			throw new ServiceCallException("Decoder requires type DDOLoopTerminated! Type: "+subParam.getClass());
		}
		TitledItem loop = (TitledItem)subParam;
		DataRecord curFlatRec = new DataRecord(subParam.name, null, ValueType.COMPLEX_LOOP);
		flatRec.addChild(curFlatRec);
		int curIndex;
		int relativeOffset = 0;
		
		if (loop.title != null) {
			// The title is compared without regard to case or surrounding spaces, so " endofpdu "
			// selects ENDOFPDU.
			String terminator = loop.title.toUpperCase().trim();
			if (loop.elements.size() == 0) {
				throw new ServiceCallException("LOOP requires children");
			} else if ("ENDOFPDU".equals(terminator)) {
				// A block is decoded only while its end is within the data. With value 1, offset
				// 0, id 3 and 10 bytes, blocks start at 1, 4 and 7, and the next block, at 10,
				// would end at 13.
				for (curIndex=0; 
				(loop.value + offset + relativeOffset + loop.id <= data.length); curIndex++) {
					DataRecord curFlatRecLoop = new DataRecord(curFlatRec.name+"_"+curIndex);
					for (BaseNumber curDDOChild : (List<BaseNumber>)loop.elements) {
						ParamDecoder curDecoder = ParamCodecRegistry.decoderFor(curDDOChild);
						curDecoder.decode(data, loop.value + offset + relativeOffset, curDDOChild, curFlatRecLoop);	
					}
					curFlatRec.addChild(curFlatRecLoop);
					relativeOffset += loop.id;
				}
			} else if ("ZERO".equals(terminator) || "HEX-FF".equals(terminator)) {
				// The terminating byte itself is not decoded into a record, and the loop stops
				// there even if more data follows.
				int terminatorNumber = "ZERO".equals(terminator) ? 0 : 255;
				for (curIndex=0; 
				(loop.value + offset + relativeOffset + loop.id <= data.length) && 
				(data.getUnsignedByte(loop.value + offset + relativeOffset) != terminatorNumber); curIndex++) 
				{
					DataRecord curFlatRecLoop = new DataRecord(curFlatRec.name+"_"+curIndex);
					for (BaseNumber curDDOChild : (List<BaseNumber>)loop.elements) {
						ParamDecoder curDecoder = ParamCodecRegistry.decoderFor(curDDOChild);
						curDecoder.decode(data, loop.value + offset + relativeOffset, curDDOChild, curFlatRecLoop);	
					}
					curFlatRec.addChild(curFlatRecLoop);
					relativeOffset += loop.id;
				}
			} else {
				throw new ServiceCallException("Unknown TERMINATOR: "+terminator);
			}
		} else {
			throw new ServiceCallException("TERMINATOR required for loop");
		}
		
	}

}
