package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.List;

/**
 * The DDOMultiStringParam item is an n-tupel of ddostringparams, where the displayValue is the concatination of all sub
 * string value.<br><br>
 */
public class MultiStringParamEncoder extends AbstractEncoder {

    @Override
    public final void encode(ByteArray data, int offset, BaseNumber subParam, DataRecord flatRec, PropertyBag props) throws ServiceCallException {
        if (!(subParam instanceof ItemList)) {
        	throw new ServiceCallException("MultiString requires DDOMultiStringParam");
        }
        
        ItemList items = (ItemList)subParam;
        // All parts share one base, offset plus the item's value (0 when null). Each part's own
        // value places it within that base.
        int childOffset = offset + (items.value != null ? items.value : 0);
        for (BaseNumber child : (List<BaseNumber>)items.list) {
            Encoder encoder = EncoderDispatcher.getEncoder(child);
            // Parts are encoded without props.
            encoder.encode(data, childOffset, child, flatRec);
        }
    }

}
