/*
 * Encodes a parameter structure by handing each element, in list order, to the encoder that
 * EncoderDispatcher selects for its type.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.List;

public class ComParamEncoder extends AbstractEncoder {

	@Override
	public final void encode(ByteArray data, int offset, BaseNumber subParam, DataRecord flatRec, PropertyBag props) throws ServiceCallException {
		if (!(subParam instanceof NumberList)) {
			throw new ServiceCallException("Encoder requires type DDOComParamStructure! Type: "+subParam.getClass());
		}
		NumberList comParamStrux = (NumberList)subParam;
		
		Encoder encoder;
		for (BaseNumber subChildParam : (List<BaseNumber>)comParamStrux.elements) {
			encoder = EncoderDispatcher.getEncoder(subChildParam);
			// Each child is placed relative to offset plus the structure's own value, so nested
			// structures add up their offsets. props is passed down unchanged.
			encoder.encode(data, offset+comParamStrux.value, subChildParam, flatRec, props);
		}
	}


}
