/*
 * Encoders extending this class implement only the five-argument encode, and the four-argument
 * form forwards to it with null properties.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

public abstract class AbstractEncoder implements Encoder {

    @Override
    public final void encode(ByteArray data, int offset, BaseNumber subParam, DataRecord flatRec) throws ServiceCallException {
		encode(data, offset, subParam, flatRec, null);
	}

}
