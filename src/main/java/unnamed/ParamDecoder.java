/*
 * Contract for reading one parameter from bytes at parentOffset and adding the result to a record.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

public interface ParamDecoder
{
    void decode(ByteArray data, int parentOffset, BaseNumber param, DataRecord rec)
        throws ServiceCallException;
}
