package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.List;

/**
 * Decodes every part at the same base, offset plus the item's value (0 when null), into flatRec,
 * then adds one more record under the item's name. That record holds the parts' values joined in
 * order.
 */
public class MultiStringParamDecoder implements ParamDecoder {

	@Override
	public final void decode(ByteArray data, int offset, BaseNumber subParam, DataRecord flatRec) throws ServiceCallException {
		if (!(subParam instanceof ItemList)) {
			throw new ServiceCallException("Decoder requires type DDOMultiStringParam! Type: "+subParam.getClass());
		}
		ItemList multiStringItem = (ItemList)subParam;
		
		List<BaseNumber> children = multiStringItem.list;
		Object curValue = null;
		StringBuilder resultBuilder = new StringBuilder();
		for (BaseNumber curDDOChild : children) {
			ParamDecoder curDecoder = ParamCodecRegistry.decoderFor(curDDOChild);
			curDecoder.decode(data, offset + (multiStringItem.value != null ? multiStringItem.value : 0), curDDOChild, flatRec);
			// Each part's own record stays in flatRec beside the joined one. Parts whose value is
			// null add nothing to the joined string.
			curValue = flatRec.getChildByName(curDDOChild.name).getValue();
			if (curValue != null) {
				resultBuilder.append(curValue.toString());	
			}
		}
		String screenValue = resultBuilder.toString();
		flatRec.addChild(new DataRecord(multiStringItem.name, screenValue));
	}

}
