/*
 * Decodes a structure by decoding each of its elements in turn into the same record, with decoders
 * looked up in ParamCodecRegistry.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.Iterator;

public class StructDecoder implements ParamDecoder
{
    @Override
    public final void decode(ByteArray array, int parentOffset, BaseNumber param,
        DataRecord rec) throws ServiceCallException
    {
        if (!(param instanceof NumberList))
        {
            throw new ServiceCallException(
                "Decoder requires type DDOComParamStructure! Type: " + param.getClass());
        }
        else
        {
            NumberList structure = (NumberList)param;

            for (Iterator it = structure.elements.iterator(); it.hasNext();)
            {
                BaseNumber tmpParam = (BaseNumber)it.next();
                ParamDecoder decoder = ParamCodecRegistry.decoderFor(tmpParam);
                // Element offsets are shifted by the structure's own value, so nested offsets add
                // up; a structure at 2 inside one at 3 decodes its elements relative to 5.
                decoder.decode(array, structure.value.intValue() + parentOffset,
                    tmpParam, rec);
            }
        }
    }
}
