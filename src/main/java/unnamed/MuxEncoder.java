/*
 * Encodes a multiplexed section of a request. It picks the first case whose selector record in
 * flatRec matches, either by equalling one of the case's hex values or by lying within its
 * inclusive hex range. It then encodes that case's children at offset plus mux.value. If no case
 * matches, the default element, when present, is encoded at the same position as one parameter.
 * Children read their values from flatRec itself. No exception is caught here, so every failure
 * reaches the caller.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;

public class MuxEncoder extends AbstractEncoder {
    @Override
    public final void encode(ByteArray data, int offset, BaseNumber subParam, DataRecord flatRec, PropertyBag props) throws ServiceCallException {
        boolean fired = false;
        if (subParam instanceof ListRecord) {
            ListRecord mux = (ListRecord)subParam;
            
            
            Iterator<Command> it = mux.list.iterator();
            // Cases are tried in list order, and the scan ends at the first case that fires.
            while (it.hasNext() && !fired) {
                Command subDDOChild = it.next();
                if (subDDOChild instanceof ListCommand) {
                    ListCommand muxCase = (ListCommand) subDDOChild;
                    String variableName = muxCase.name;
                    List<String> typeList = muxCase.list;

                    // A selector absent from flatRec compares equal to DataRecord.NIL, and its
                    // case is skipped.
                    DataRecord currentRecord = flatRec.findByName(variableName);
                    if (!currentRecord.equals(DataRecord.NIL)) {
                        BigInteger typeValue = currentRecord.asBigInteger();
                        
                        for (String currentType : typeList) {
                            // Each entry is read as hex, so "1A" matches a selector value of 26.
                            BigInteger recordType = new BigInteger(currentType, 16);
                            if (recordType.equals(typeValue)) {
                                for (BaseNumber curDDOChild : (List<BaseNumber>)muxCase.numbers.elements) {
                                    Encoder encoder = EncoderDispatcher.getEncoder(curDDOChild);
                                    encoder.encode(data, mux.value + offset, curDDOChild, flatRec);
                                }
                                fired = true;
                                break;
                            }
                        }
                    }
                    
                } else if (subDDOChild instanceof TaggedCommand) {
                    TaggedCommand muxCase = (TaggedCommand) subDDOChild;
                    
                    // The bounds are parsed before the selector is looked up, so an unparsable
                    // bound throws NumberFormatException even when the selector is absent. Label
                    // "0" and comment "FF" accept 0 to 255.
                    BigInteger lower = new BigInteger(muxCase.label, 16);
                    BigInteger upper = new BigInteger(muxCase.comment, 16);
                    String aliasName = muxCase.tag;
                        
                    DataRecord currentRecord = flatRec.findByName(aliasName);
                    if (!currentRecord.equals(DataRecord.NIL)) {
                        BigInteger value =  currentRecord.asBigInteger();
                        // A null selector value never matches the range.
                        if (value != null && value.compareTo(lower) >= 0 && value.compareTo(upper) <= 0) {
                            for (BaseNumber curDDOChild : (List<BaseNumber>)muxCase.numbers.elements)  {
                                Encoder encoder = EncoderDispatcher.getEncoder(curDDOChild);
                                encoder.encode(data, mux.value + offset, curDDOChild, flatRec);
                            }
                            fired = true;
                            break;
                        }
                    }
                } else {
                    // This exception is not a ServiceCallException, so it passes handlers that
                    // catch only that type.
                    throw new IllegalArgumentException("Not yet supported mux case type: "+subDDOChild);
                }
            }
            if (!fired) {
                // The default element goes to the dispatcher as a whole, so its own encoder
                // applies its value offset on top of mux.value plus offset.
                BaseNumber deflt = mux.element;
                if (deflt != null) {
                    int absoluteOffset = mux.value + offset;
                    Encoder encoder = EncoderDispatcher.getEncoder(deflt);
                    encoder.encode(data, absoluteOffset, deflt, flatRec);
                }
            }
        } else {
            throw new ServiceCallException("Encoder requires type DDOMux! Type: "+subParam.getClass());
        }
    }
}
