/*
 * Decodes a loop whose repetition count comes from an already decoded sibling value, named by the
 * loop item's text. Each repetition gets its own child record, named after the loop plus a running
 * index. The loop's element decoders from ParamCodecRegistry fill that record at a stride of
 * loopItem.id bytes.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.math.BigInteger;
import java.util.Iterator;

public class DynamicLengthLoopDecoder implements ParamDecoder
{
    @Override
    public final void decode(ByteArray array, int parentOffset, BaseNumber param,
        DataRecord rec) throws ServiceCallException
    {
        if (!(param instanceof TextItem))
        {
            throw new ServiceCallException(
                "Decoder requires type DDOLoopDynamicLength! Type: " + param.getClass());
        }
        else
        {
            TextItem loopItem = (TextItem)param;
            // The loop record is attached to rec before any checks, so it stays in rec even if a
            // later step throws.
            DataRecord loopRecord = new DataRecord(param.name, null,
                ValueType.COMPLEX_LOOP);
            rec.addChild(loopRecord);
            if (loopItem.text == null)
            {
                throw new ServiceCallException(
                    "DynamicLengthLoop requires maxParamNameRef attribute");
            }

            DataRecord refRecord = rec.findByName(loopItem.text);
            // The referenced value must already be in rec, so it has to be decoded before this
            // loop.
            BigInteger repetitions = refRecord.asBigInteger();
            if (repetitions == null)
            {
                throw new ServiceCallException(
                    "Could not find reference value '" + loopItem.text + "'");
            }

            int recordIndex = 0;

            // A count of zero leaves an empty loop record.
            for (int item = 0, entryOffset = 0; item < repetitions.intValue(); ++item)
            {
                DataRecord tempRecord = new DataRecord(
                    loopRecord.name + "_" + recordIndex++);

                for (Iterator it = loopItem.elements.iterator(); it.hasNext();)
                {
                    BaseNumber tmpParam = (BaseNumber)it.next();

                    // Elements whose entry would run past the data are skipped rather than
                    // failing. Example: value 2, parentOffset 0, stride 4 and 10 bytes decode
                    // entries at offsets 2 and 6, and skip the third because 2+8+4 exceeds 10.
                    if (loopItem.value.intValue() + parentOffset + entryOffset +
                        loopItem.id.intValue() <= array.length)
                    {
                        ParamDecoder decoder = ParamCodecRegistry.decoderFor(tmpParam);
                        decoder.decode(array,
                            loopItem.value.intValue() + parentOffset + entryOffset, tmpParam,
                            tempRecord);
                    }
                }

                // Empty repetitions are not added, but recordIndex has already advanced, so child
                // names can have gaps.
                if (!tempRecord.getChildren().isEmpty())
                {
                    loopRecord.addChild(tempRecord);
                }

                entryOffset += loopItem.id.intValue();
            }
        }
    }
}
