/*
 * Stores a fresh Random.nextInt value in the parameter's bigNumber, then lets IntegerParamEncoder
 * write that value as an integer field.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.math.BigInteger;
import java.util.Random;

public class RandEncoder extends AbstractEncoder {
	
	private static Random random = new Random(); 
	
	Encoder delegate = new IntegerParamEncoder();
	
	@Override
	public final void encode(ByteArray data, int offset, BaseNumber subParam, DataRecord flatRec, PropertyBag props) throws ServiceCallException {
		if (!(subParam instanceof RandomNumberParam)) {
			throw new ServiceCallException("Encoder requires type DDORand! Type: "+subParam.getClass());
		}
		RandomNumberParam rand = (RandomNumberParam)subParam;
		// The value may be negative, and it stays in rand.bigNumber after the call.
		rand.bigNumber = new BigInteger(String.valueOf(random.nextInt()));
		delegate.encode(data, offset, subParam, flatRec);
	}
}
