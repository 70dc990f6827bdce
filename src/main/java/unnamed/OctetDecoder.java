/*
 * Reads a fixed-size byte field from the response and adds it to flatRec under the field's name.
 * An out-of-range index or an illegal argument from toBytes is rethrown as a ServiceCallException
 * that keeps the original message and cause.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

/**
 * Copies octetData.number bytes, starting at offset + value, into a record as a raw byte array.
 */
public class OctetDecoder implements ParamDecoder {

	@Override
	public final void decode(ByteArray data, int offset, BaseNumber subParam, DataRecord flatRec) throws ServiceCallException {
		if (!(subParam instanceof BinaryRecord)) {
			throw new ServiceCallException("Decoder requires type DDOOctet! Type: "+subParam.getClass());
		}
		BinaryRecord octetData = (BinaryRecord)subParam;
		try {
			byte[] byteBuffer = data.toBytes(offset+octetData.value, octetData.number);
			DataRecord curFlatRec = new DataRecord(octetData.name, byteBuffer);
			flatRec.addChild(curFlatRec);
		} catch(ArrayIndexOutOfBoundsException aioobe) {
			throw new ServiceCallException(aioobe.getMessage(), aioobe);
		} catch(IllegalArgumentException e) {
			throw new ServiceCallException(e.getMessage(), e);
		}
	}

}
