/*
 * Decodes a loop of entries that runs to the end of the data. Each entry starts with an identifier
 * of loopItem.id bytes, read big-endian. Elements whose reference value matches the identifier are
 * decoded right after it through ParamCodecRegistry. The next entry starts after the identifier
 * plus the largest matching element length. An identifier that matches no element ends the loop.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FreezeFrameLoopDecoder implements ParamDecoder
{
    /**
     * Collects the reference values of all elements and skips null ones; any element that is not
     * Numeric throws.
     */
    private static Set collectFreezeFrames(NamedItem freezeFrameLoop)
        throws ServiceCallException
    {
        Set freezeFrames = new HashSet();

        for (Iterator ffIt = freezeFrameLoop.elements.iterator(); ffIt.hasNext();)
        {
            BaseNumber tmpParam = (BaseNumber)ffIt.next();

            if (!(tmpParam instanceof Numeric))
            {
                throw new ServiceCallException(
                    "Wrong DDO subtype. DDOFreezeFrameReference expected.");
            }
            else
            {
                BigInteger refVal = ((Numeric)tmpParam).toBigInteger();
                if (refVal != null)
                {
                    freezeFrames.add(refVal);
                }
            }
        }

        return freezeFrames;
    }


    @Override
    public final void decode(ByteArray array, int parentOffset, BaseNumber param,
        DataRecord rec) throws ServiceCallException
    {
        if (!(param instanceof NamedItem))
        {
            throw new ServiceCallException(
                "Decoder requires type DDOLoopDynamicIdentifier! Type: " + param.getClass());
        }
        else
        {
            NamedItem loopItem = (NamedItem)param;
            String terminator = loopItem.name;
            if (terminator == null)
            {
                throw new ServiceCallException("TERMINATOR required for loop");
            }

            // ENDOFPDU, in any letter case, is the only accepted terminator.
            if (!"ENDOFPDU".equalsIgnoreCase(terminator))
            {
                throw new ServiceCallException("Unknown TERMINATOR: " + terminator);
            }

            Integer staticOffset = loopItem.value;
            int entryLength = loopItem.id.intValue();
            int entryOffset = 0;
            Set freezeFrames = collectFreezeFrames(loopItem);

            // Strict less-than means an identifier is read only if at least one byte follows it.
            // Example: offset 0, one-byte identifiers, a two-byte element and 5 bytes read
            // identifiers at 0 and 3, then stop because 6+1 is not below 5.
            while (staticOffset.intValue() + parentOffset + entryOffset + entryLength < array.length)
            {
                BigInteger freezeFrameIndex = BigIntegerDecoder.decode(array,
                    staticOffset.intValue() + parentOffset + entryOffset, 0, entryLength * 8,
                    ByteOrder.BIG_ENDIAN);
                // An unknown identifier ends decoding quietly, and any remaining bytes stay
                // undecoded.
                if (!freezeFrames.contains(freezeFrameIndex))
                {
                    return;
                }

                int maxEntryLength = 0;

                for (Iterator loopIt = loopItem.elements.iterator(); loopIt.hasNext();)
                {
                    BaseNumber tmpParam = (BaseNumber)loopIt.next();

                    if (!(tmpParam instanceof Numeric))
                    {
                        throw new ServiceCallException(
                            "Wrong DDO subtype. DDOFreezeFrameReference expected.");
                    }

                    if (freezeFrameIndex.equals(((Numeric)tmpParam).toBigInteger()))
                    {
                        // The value from toInt serves as the element's length. When several
                        // elements share an identifier, the longest one sets the stride.
                        int curEntryLen = ((Numeric)tmpParam).toInt();
                        if (maxEntryLength < curEntryLen)
                        {
                            maxEntryLength = curEntryLen;
                        }
                    }
                    else
                    {
                        tmpParam = null;
                    }

                    if (tmpParam != null)
                    {
                        ParamDecoder decoder = ParamCodecRegistry.decoderFor(tmpParam);
                        // Every matching element decodes at the same offset right after the
                        // identifier, directly into rec rather than into a per-entry record.
                        decoder.decode(array,
                            staticOffset.intValue() + parentOffset + entryOffset + entryLength,
                            tmpParam, rec);
                    }
                }

                entryOffset += entryLength + maxEntryLength;
            }
        }
    }
}
