/*
 * Writes a string field into the request at offset plus the field's value, either as BCD digits or
 * as text in the field's charset (ISO-8859-1 when label is null). The text is the field's preset
 * format. When format is null, it is the value of the flatRec entry named after the field, turned
 * into a string with String.valueOf.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.io.UnsupportedEncodingException;

public class CStringParamEncoder extends AbstractEncoder {

	@Override
	public final void encode(ByteArray data, int offset, BaseNumber subParam, DataRecord flatRec, PropertyBag props) throws ServiceCallException {
		if (!(subParam instanceof TypedField)) {
			throw new ServiceCallException("Encoder requires type DDOCStringParam! Type: "+subParam.getClass());
		}
		TypedField cStrParam = (TypedField)subParam;
		String strValue = cStrParam.format;
		
		if (strValue == null) {
			Object valueObj = flatRec.findByName(cStrParam.name).getValue();
			
			// When strict is true, a missing value skips the field and nothing is written.
			// Otherwise a missing value is an error.
			if (valueObj == null && Boolean.TRUE.equals(cStrParam.strict)) {
			    return;
			}
			
			if (valueObj == null) {
				throw new ServiceCallException("Request params w/o values not yet supported: "+subParam);
			}
			strValue = String.valueOf(valueObj);
		}
		
		String encoding = "ISO-8859-1";
		if (cStrParam.label != null) {
			encoding = cStrParam.label;
		}
		// Only a leading 0x is removed, so "0x1A2B" is written as "1A2B".
		if (strValue.startsWith("0x")) {
			strValue = strValue.substring(2);
		}
		
		TypedField.Encoding encode = cStrParam.encoding;
		int absoluteStartOffset = offset + cStrParam.value;
		switch (encode) {
		case BCD:
            BcdStringEncoder.encodeBcd(strValue, data, absoluteStartOffset);
	        break;
		default:
			try {
				BcdStringEncoder.encodeString(strValue, data, absoluteStartOffset, encoding);
			} catch (UnsupportedEncodingException e) {
				throw new ServiceCallException("Could not encode String", e);
			}
			break;
		}
	}

}
