/*
 * Decodes a loop with a fixed repeat count, count, into numbered child records "name_i" under one
 * COMPLEX_LOOP record. Each repetition is loop.id bytes after the previous one.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.List;

public class LoopStaticLengthDecoder implements ParamDecoder {

	@Override
	public final void decode(ByteArray data, int offset, BaseNumber subParam, DataRecord flatRec) throws ServiceCallException {
		if (!(subParam instanceof CountItem)) {
			throw new ServiceCallException("Decoder requires type DDOLoopStaticLength! Type: "+subParam.getClass());
		}
		CountItem loop = (CountItem)subParam;
		DataRecord curFlatRec = new DataRecord(subParam.name, null, ValueType.COMPLEX_LOOP);
		flatRec.addChild(curFlatRec);
		int curIndex;
		
		if (loop.count != null) {
			int maxLoopCount = loop.count;
		
			int relativeOffset = 0;
			for (curIndex=0; curIndex<maxLoopCount; curIndex++) {
				DataRecord curFlatRecLoop = new DataRecord(curFlatRec.name+"_"+curIndex);
				for (BaseNumber curDDOChild : (List<BaseNumber>)loop.elements) {
					// only decode children that still fit into the data
					if (loop.value + offset + relativeOffset + curDDOChild.value <= data.length)
					{
										
						// Each child decoder receives the start of the current repetition and adds
						// its records to that repetition's record.
						ParamDecoder curDecoder = ParamCodecRegistry.decoderFor(curDDOChild);
						curDecoder.decode(data, loop.value + offset + relativeOffset, curDDOChild, curFlatRecLoop);	
					}
				}
				// A repetition that produced no child is left out, so a short response yields
				// fewer records than count.
				if (!curFlatRecLoop.getChildren().isEmpty()) {
					curFlatRec.addChild(curFlatRecLoop);
				}
				// Repetition i starts at loop.value + offset + i * id. With value 2, offset 0 and
				// id 3, repetitions start at 2, 5 and 8.
				relativeOffset += loop.id;
			}
		} else {
			throw new ServiceCallException("DDOLoopStaticLength requires maxLength attribute");
		}
	}

}
