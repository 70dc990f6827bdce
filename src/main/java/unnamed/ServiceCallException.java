/*
 * Service call failure built from a message, with an optional cause.
 */
package unnamed;

public class ServiceCallException extends AvCalcException
{
	public ServiceCallException(String message)
	{
		super(message);
	}

	public ServiceCallException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
