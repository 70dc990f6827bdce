/*
 * Writes a parameter into data at an offset. The four-argument form takes no property bag.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

public interface Encoder {

	public abstract void encode(ByteArray data, int offset, BaseNumber subParam,
			DataRecord flatRec, PropertyBag props)
			throws ServiceCallException;

	public abstract void encode(ByteArray data, int offset, BaseNumber subParam,
			DataRecord flatRec) throws ServiceCallException;

}
