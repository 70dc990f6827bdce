/*
 * Decodes a multiplexed section of a response. It picks the first case whose selector, an already
 * decoded record looked up by name in flatRec, matches, and decodes that case's children at offset
 * plus mux.value into a new COMPLEX_MUX record. A range case matches when the selector lies
 * between its hex bounds label and comment, inclusive. A list case matches when the selector
 * equals one of its hex values. With no match, the default element's children are decoded instead.
 * When mux.flag is true, a decoding failure ends the method quietly; otherwise it propagates.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import org.slf4j.Logger;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;

public class MuxDecoder implements ParamDecoder {
	
	private Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public final void decode(ByteArray data, int offset, BaseNumber subParam, DataRecord flatRec) throws ServiceCallException {
		DataRecord curFlatRec;
		if (subParam instanceof ListRecord) {
			ListRecord mux = (ListRecord)subParam;
			curFlatRec = new DataRecord(subParam.name, null, ValueType.COMPLEX_MUX);
			flatRec.addChild(curFlatRec);
			// fired stops the scan at the first matching case, so earlier cases win when cases
			// overlap.
			boolean fired = false;
			try {
			    Iterator<Command> it = mux.list.iterator();
			    while (it.hasNext() && !fired) {
			    	Command subDDOChild = it.next();
			    	if (subDDOChild instanceof TaggedCommand) {
			    		TaggedCommand muxCase = (TaggedCommand) subDDOChild;
			    		// A selector that is not yet in flatRec compares equal to DataRecord.NIL,
			    		// and its case is skipped.
			    		DataRecord flatRecValue = flatRec.findByName(muxCase.tag);
			    		if (!flatRecValue.equals(DataRecord.NIL)) {
			    			// Bounds are read as hex. Label "10" and comment "1F" accept selector
			    			// values 16 to 31.
			    			BigInteger lower = new BigInteger(muxCase.label, 16);
			    			BigInteger upper = new BigInteger(muxCase.comment, 16);
			    			BigInteger value = flatRecValue.asBigInteger();
			    			if (value != null && value.compareTo(lower) >= 0 && value.compareTo(upper) <= 0) {
			    				for (BaseNumber curDDOChild : (List<BaseNumber>)muxCase.numbers.elements) {
									ParamDecoder curDecoder = ParamCodecRegistry.decoderFor(curDDOChild);
									curDecoder.decode(data, mux.value + offset, curDDOChild, curFlatRec);	
								}
			    				fired = true;
			    			}
			    		}
			    	}
			    	else if (subDDOChild instanceof ListCommand) {
			    		ListCommand muxCase = (ListCommand) subDDOChild;
			    		List<String> hexCases = muxCase.list;
			    		String variableName = muxCase.name;
			    		DataRecord flatRecValue = flatRec.findByName(variableName);
			    		if (!flatRecValue.equals(DataRecord.NIL)) {
			    			BigInteger value = flatRecValue.asBigInteger();
			    			for (String currentValue : hexCases) {
			    				// Each list entry is read as hex, so "0A" matches a selector of
			    				// 10.
			    				if (new BigInteger(currentValue, 16).equals(value)) {
			    					for (BaseNumber curDDOChild : (List<BaseNumber>)muxCase.numbers.elements) {
			    						ParamDecoder curDecoder = ParamCodecRegistry.decoderFor(curDDOChild);
			    						curDecoder.decode(data, mux.value + offset, curDDOChild, curFlatRec);
			    					}
			    					fired = true;
			    					break;
			    				}
			    			}
						}
			    	} else {
			    		throw new ServiceCallException("Unknown muxCase type not supported, type: " + subDDOChild.getClass());
			    	}
			    }
    	    } catch (ServiceCallException sce) {
    		    if (!mux.flag) {
    			    throw sce;
    		    }
                return;
    	    }
    	    
			if (!fired) {
				if (mux.element != null) {
					for (BaseNumber curDDOChild : (List<BaseNumber>)mux.element.elements) {
						// Default children start at mux.value plus offset plus the default
						// element's own value. Case children start at mux.value plus offset only.
						int nextOffset = mux.value + offset + mux.element.value;
						try {
							ParamDecoder curDecoder = ParamCodecRegistry.decoderFor(curDDOChild);
							curDecoder.decode(data, nextOffset, curDDOChild, curFlatRec);
						} catch (ServiceCallException sce) {
						    if (!mux.flag) {
							    throw sce;
						    }
	                        return;
					    }
					}
				} else {
					// With flag true, no match and no default pass silently. Otherwise a warning
					// is logged. Either way the COMPLEX_MUX record stays empty.
					if (!mux.flag) {
						log.warn("No mux case found and no default case specified");
					}
				}	
			}
		} else {
			throw new ServiceCallException("Decoder requires type DDOMux! Type: "+subParam.getClass());
		}
	}
}
