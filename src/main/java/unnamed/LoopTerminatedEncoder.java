/*
 * Encodes an ENDOFPDU loop by writing one block per child record of flatRec. The first block
 * starts at offset plus loop.value (0 when null), and each later block is loop.id bytes after the
 * previous one. A loop with any other title writes nothing.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.List;

public class LoopTerminatedEncoder extends AbstractEncoder {

    @Override
    public final void encode(ByteArray data, int offset, BaseNumber subParam, DataRecord flatRec, PropertyBag props) throws ServiceCallException {
        if (!(subParam instanceof TitledItem)) {
            throw new ServiceCallException("Loop Terminated requires DDOLoopTerminated");
        }
        
        TitledItem loop = (TitledItem)subParam;
        if ("ENDOFPDU".equalsIgnoreCase(loop.title)) {
    	    int records = flatRec.getChildren().size();
    	    List<BaseNumber> children = loop.elements;
            int childOffset = offset + (loop.value != null ? loop.value : 0);
    	    for (int i = 0; i < records; i++) {
    	        for (BaseNumber child : children) {
    	            Encoder encoder = EncoderDispatcher.getEncoder(child);
                    // Block i takes its values from the i-th child record of flatRec, not from
                    // flatRec itself.
                    encoder.encode(data, childOffset, child, flatRec.getChild(i));
                }
                childOffset += loop.id;
    	    }
        }
    }

}
