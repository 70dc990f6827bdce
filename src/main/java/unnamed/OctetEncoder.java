/*
 * Copies the field's preset bytes, octetData.data, into the request starting at offset plus the
 * field's value. flatRec and props are never read.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

public class OctetEncoder extends AbstractEncoder {

	@Override
	public final void encode(ByteArray data, int offset, BaseNumber subParam, DataRecord flatRec, PropertyBag props) throws ServiceCallException {
		if (!(subParam instanceof BinaryRecord)) {
			throw new ServiceCallException("Encoder requires type DDOOctet! Type: "+subParam.getClass());
		}
		BinaryRecord octetData = (BinaryRecord)subParam;
		byte[] bytes = octetData.data;
		
		for (int i = 0; i < bytes.length; i++) {
			data.setByte(octetData.value+offset+i, bytes[i]);
		}
	}
}
