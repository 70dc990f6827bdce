/*
 * Maps a parameter description's runtime type to a shared decoder instance, and offers two entry
 * points that decode a whole structure from offset 0. Structure and loop decoders call decoderFor
 * for their elements, so decoding recurses through this class. Every decoder is one static
 * instance shared by all callers.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

public final class ParamCodecRegistry
{
    /**
     * Several field names differ from the classes they hold; for example, freezeFrameDecoder holds
     * an OctetDecoder and dynamicLoopDecoder holds a FreezeFrameLoopDecoder. decoderFor relies
     * only on the held instances.
     */
    private static IntegerDecoder integerDecoder = new IntegerDecoder();
    private static DynamicLengthLoopDecoder dynamicLengthDecoder = new DynamicLengthLoopDecoder();
    private static LoopTerminatedDecoder loopDecoder = new LoopTerminatedDecoder();
    private static MuxDecoder structDecoder = new MuxDecoder();
    private static OctetDecoder freezeFrameDecoder = new OctetDecoder();
    private static CStringParamDecoder stringDecoder = new CStringParamDecoder();
    private static MultiStringParamDecoder frameDecoder = new MultiStringParamDecoder();
    private static StructDecoder fallbackDecoder = new StructDecoder();
    private static FreezeFrameLoopDecoder dynamicLoopDecoder = new FreezeFrameLoopDecoder();
    private static LoopStaticLengthDecoder terminatorDecoder = new LoopStaticLengthDecoder();


    /**
     * The checks run in order, so a type that matches several branches gets the first match.
     * RandomNumberParam and EncodedRecord both map to IntegerDecoder. NumberList is checked last.
     * Any other type, including null, throws.
     */
    public static ParamDecoder decoderFor(BaseNumber param) throws ServiceCallException
    {
        ParamDecoder decoder;

        if (param instanceof RandomNumberParam)
        {
            decoder = integerDecoder;
        }
        else if (param instanceof BigTypedField || param instanceof TypedField)
        {
            decoder = stringDecoder;
        }
        else if (param instanceof ItemList)
        {
            decoder = frameDecoder;
        }
        else if (param instanceof ScaledBigField || param instanceof EncodedRecord)
        {
            decoder = integerDecoder;
        }
        else if (param instanceof BigNumberField || param instanceof BinaryRecord)
        {
            decoder = freezeFrameDecoder;
        }
        else if (param instanceof ListRecord)
        {
            decoder = structDecoder;
        }
        else if (param instanceof TitledItem)
        {
            decoder = loopDecoder;
        }
        else if (param instanceof TextItem)
        {
            decoder = dynamicLengthDecoder;
        }
        else if (param instanceof NamedItem)
        {
            decoder = dynamicLoopDecoder;
        }
        else if (param instanceof CountItem)
        {
            decoder = terminatorDecoder;
        }
        else
        {
            if (!(param instanceof NumberList))
            {
                String typeName = (param != null) ? param.getClass().toString() : "null";
                throw new ServiceCallException("No encoder found for " + typeName);
            }

            // A NumberList goes to StructDecoder, which decodes each element at the list's own
            // offset.
            decoder = fallbackDecoder;
        }

        return decoder;
    }


    public static DataRecord decodeStructure(NumberList structure, ByteArray array)
        throws ServiceCallException
    {
        // decodeStructure always starts from a fresh record named ROOT and returns it.
        DataRecord record = new DataRecord("ROOT");
        ParamDecoder decoder = decoderFor(structure);
        decoder.decode(array, 0, structure, record);
        return record;
    }


    /**
     * Unlike decodeStructure, this adds the decoded children to a record the caller owns, next to
     * whatever that record already holds.
     */
    public static void decodeInto(NumberList structure, ByteArray array, DataRecord record)
        throws ServiceCallException
    {
        ParamDecoder decoder = decoderFor(structure);
        decoder.decode(array, 0, structure, record);
    }
}
