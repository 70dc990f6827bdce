/*
 * transmit yields the bytes for a request, and execute turns a raw EcuResponse into an EcuResult.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

public interface ServiceTransport
{
	ByteArray transmit(CompositeRecord request, DataRecord responseFixedParams) throws ServiceCallException;

	EcuResult execute(CompositeRecord request, EcuResponse response) throws AvCalcException;
}
