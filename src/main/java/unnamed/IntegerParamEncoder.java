/*
 * Writes an integer field into the request through IntegerEncoder at offset plus the field's
 * value. The bit length, bit offset, byte order and sign mode all come from the field. The value
 * is the field's bigNumber when set, otherwise the flatRec entry named after the field. That entry
 * may be a BigInteger, an Integer, a hex string, or a "$name" reference resolved from the property
 * bag.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.math.BigInteger;

public class IntegerParamEncoder extends AbstractEncoder {

	@Override
	public final void encode(ByteArray data, int offset, BaseNumber subParam, DataRecord flatRec, PropertyBag props) throws ServiceCallException {
		if (!(subParam instanceof EncodedRecord)) {
			throw new ServiceCallException("Encoder requires type DDOIntegerParam! Type: "+subParam.getClass());
		}
		EncodedRecord intParamStrux = (EncodedRecord)subParam;
		Integer startOffset = intParamStrux.value;
		// An unset bit length becomes 0 and an unset bit offset becomes 8. Both values are passed
		// unchanged to IntegerEncoder.
		int bitLength = 0;
		if (intParamStrux.secondaryNumber != null) {
			bitLength = intParamStrux.secondaryNumber;
		}
		
		int bitOffset = 8;
		if (intParamStrux.primaryNumber != null) {
			bitOffset = intParamStrux.primaryNumber;
		}
		
		ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
		if (intParamStrux.byteOrder != null && intParamStrux.byteOrder.equals(EncodedRecord.ByteOrder.LITTLE_ENDIAN)) {
			byteOrder = ByteOrder.LITTLE_ENDIAN;
		} 
				
		// primaryFlag set to true selects two's complement. Otherwise the value is written
		// unsigned.
		IntegerSignMode sign = IntegerSignMode.UNSIGNED;
		if (intParamStrux.primaryFlag != null && intParamStrux.primaryFlag) {
			sign = IntegerSignMode.SIGNED_TWO_COMPLEMENT;
		}
		
		BigInteger value = intParamStrux.bigNumber;
		if (value == null) {
			Object valueObj = null;
			// With a null flatRec, the value counts as missing.
			if (flatRec != null) {
				valueObj = flatRec.findByName(intParamStrux.name).getValue();
			}
			
			// When secondaryFlag is true, a missing value skips the field and nothing is written.
			if (valueObj == null && Boolean.TRUE.equals(intParamStrux.secondaryFlag)) {
			    return;
			}
			
			if (valueObj == null) {
			    throw new ServiceCallException("Request params w/o values not yet supported: " + intParamStrux);
			}
			
			if (!(valueObj instanceof BigInteger)) {
				// An Integer is converted through its decimal text, so 31 stays 31.
				if (valueObj instanceof Integer) {
					valueObj = new BigInteger(valueObj.toString());
				} else if (valueObj instanceof String) {
					String valueStr = (String)valueObj;
					// "$name" refers to a session context variable
					if (valueStr.startsWith("$") && props != null) {
					    try{
    					    String propname = valueStr.substring(1);
    						valueObj = props.values.get(propname);
    						if (valueObj == null) {
    						    throw props.new PropertyException("Mandatory context variable '"+propname+"' not defined");
    						}
    						valueObj = String.valueOf(valueObj);
					    } catch (PropertyBag.PropertyException ex) {
	                        throw new ServiceCallException("Session Context Request Param Value not defined: " + valueStr, ex);
	                    }
					}
					// Strings are parsed as hex after every "0x" is removed. "0x1F" and "1F" both
					// give 31, and a property value of "10" gives 16.
					valueObj = new BigInteger(valueObj.toString().replace("0x", ""), 16);
				} else {
					throw new ServiceCallException("Request param '"+intParamStrux+"' must be an BigInteger");
				}
			}
			value = (BigInteger)valueObj;	
		}
		
		int absoluteStartOffset = offset + startOffset;
		
		IntegerEncoder.encode(data, absoluteStartOffset, bitLength, bitOffset, value, byteOrder, sign);
	}

}
