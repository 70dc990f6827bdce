/*
 * Chooses the encoder for a parameter definition by its runtime type. It also offers the entry
 * points that encode a whole request structure starting at offset 0. The encoder instances are
 * static and shared by every call. Each top-level encode is timed between PerfLog.start and
 * PerfLog.stop under one key.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

public final class EncoderDispatcher {
	
	private static ComParamEncoder comParamEncoder = new ComParamEncoder();
	private static IntegerParamEncoder integerParamEncoder = new IntegerParamEncoder();
	private static MuxEncoder muxEncoder = new MuxEncoder();
	private static OctetEncoder octetEncoder = new OctetEncoder();
	private static RandEncoder randEncoder = new RandEncoder();
	private static CStringParamEncoder cStringParamEncoder = new CStringParamEncoder();
	private static MultiStringParamEncoder multiStringParamEncoder = new MultiStringParamEncoder();
	private static LoopTerminatedEncoder loopTerminatedEncoder = new LoopTerminatedEncoder();

	/**
	 * The instanceof checks run in order, so a definition matching several listed types gets the
	 * first matching branch, and reordering can change which encoder runs. A null definition fails
	 * every check and is reported as "null".
	 */
	public static Encoder getEncoder(BaseNumber subParam) throws ServiceCallException {
		AbstractEncoder encoder;
		if (subParam instanceof RandomNumberParam) {
			encoder = randEncoder;
		} else if (subParam instanceof TypedField) {
			encoder = cStringParamEncoder;
		} else if (subParam instanceof EncodedRecord) {
			encoder = integerParamEncoder;
		} else if (subParam instanceof BinaryRecord) {
			encoder = octetEncoder;
		} else if (subParam instanceof ListRecord) {
			encoder = muxEncoder;
		} else if (subParam instanceof ItemList) {
			encoder = multiStringParamEncoder;
		} else if (subParam instanceof TitledItem) {
			encoder = loopTerminatedEncoder;
		} else if (subParam instanceof NumberList) {
			encoder = comParamEncoder;
		} else {
			String clazzName = subParam != null ? subParam.getClass().toString() : "null";
			throw new ServiceCallException("No encoder found for "+clazzName);
		}
		return encoder;
	}

	public static void encode(NumberList comParamStruct, ByteArray byteArray, DataRecord flatRec) throws ServiceCallException {
	    PerfLog.start("Zengine.EncodeRequest");

	    // The finally block stops the timer even when encoding throws.
	    try {
            Encoder encoder = EncoderDispatcher.getEncoder(comParamStruct);
            // Each encoder returned here extends AbstractEncoder, so this call reaches the
            // five-argument encode with null props.
            encoder.encode(byteArray, 0, comParamStruct, flatRec);
        } finally {
            PerfLog.stop("Zengine.EncodeRequest");
        }
	}

	public static void encode(NumberList comParamStruct, ByteArray byteArray, DataRecord flatRec, PropertyBag props) throws ServiceCallException {
	    PerfLog.start("Zengine.EncodeRequest");

        try {
            Encoder encoder = EncoderDispatcher.getEncoder(comParamStruct);
            encoder.encode(byteArray, 0, comParamStruct, flatRec, props);
        } finally {
            PerfLog.stop("Zengine.EncodeRequest");
        }
    }

}
