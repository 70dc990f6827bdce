/*
 * Callback that receives each decoded result of a service call.
 */
package unnamed;

public interface ResponseListener
{
	void onResponse(EcuResult response);
}
