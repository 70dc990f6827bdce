/*
 * Service call failure for an invalid service; it carries only a message.
 */
package unnamed;

public class InvalidServiceException extends ServiceCallException
{
	public InvalidServiceException(String message)
	{
		super(message);
	}
}
