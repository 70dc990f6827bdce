/*
 * Decodes a string field from the response at offset plus the field's value and adds it to flatRec
 * as a child record named after the field. The bytes are rendered either as BCD digits or as text
 * in the field's charset, which is ISO-8859-1 when label is null. An optional field with a preset
 * format gets that format as its value, and no bytes are read for it. An
 * ArrayIndexOutOfBoundsException from too short data is swallowed when strict is true, and is
 * otherwise logged and rethrown as ServiceCallException.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import org.slf4j.Logger;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.IllegalCharsetNameException;

public class CStringParamDecoder implements ParamDecoder {

	
	private Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public final void decode(ByteArray data, int offset, BaseNumber subParam, DataRecord flatRec) throws ServiceCallException {
		if (!(subParam instanceof TypedField)) {
			throw new ServiceCallException("Decoder requires type DDOCStringParam! Type: "+subParam.getClass());
		}
		TypedField cStrParam = (TypedField)subParam;
		try {
			if (cStrParam.optional != null && cStrParam.optional == Boolean.TRUE && cStrParam.format != null) {
				flatRec.addChild(new DataRecord(cStrParam.name, cStrParam.format));
			} else {
				int strLength = 0;
				// With no fixed length, the string takes every byte left after its start. For data
				// length 20, offset 4 and value 2, strLength is 20 - 4 - 2 = 14.
				if (cStrParam.length != null) {
					strLength = cStrParam.length;
					// String length is set fixed
				} else {
					// length is not set -> read until end of byte array
					strLength = data.length - offset - cStrParam.value;	
				}
				String encoding = "ISO-8859-1";
				if (cStrParam.label != null) {
					encoding = cStrParam.label;	
				}
				
				TypedField.Encoding encode = cStrParam.encoding;
				// The outer catch handles an ArrayIndexOutOfBoundsException raised by this read or
				// by decoding.
				byte[] byteBuffer = data.toBytes(offset+cStrParam.value, strLength);
				switch(encode) {
				case BCD:
					String bcdPresentation = BcdStringDecoder.toBcdString(new ByteArray(byteBuffer));
					DataRecord curBcdFlatRec = new DataRecord(cStrParam.name, bcdPresentation);
					flatRec.addChild(curBcdFlatRec);
					break;
				default:
					try {
						// Both charset failures are rethrown with the same message and keep the
						// original exception as the cause.
						String presentation = BcdStringDecoder.decodeAscii(new ByteArray(byteBuffer), encoding);
						DataRecord curFlatRec = new DataRecord(cStrParam.name, presentation);
						flatRec.addChild(curFlatRec);
					} catch (IllegalCharsetNameException e) {
						throw new ServiceCallException("Could not deserialize string", e);
					}
					catch (CharacterCodingException e) {
						throw new ServiceCallException("Could not deserialize string", e);
					}
					break;
				}
			}
		} catch(ArrayIndexOutOfBoundsException aioobe)  {
			// In strict mode no child is added, so flatRec simply lacks this field.
			if (cStrParam.strict != null && cStrParam.strict){
				// a too short response is ignored here
			} else {
			 log.error("The response of the ECU is too short. Unable to parse the requested string from it. Response: {}", data);
			 throw new ServiceCallException(aioobe.getMessage(), aioobe);
			}
		}
	}

}
