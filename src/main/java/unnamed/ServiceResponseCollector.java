/*
 * Listener that adds each response to the EcuResults that sendRequest later returns.
 */
package unnamed;

class ServiceResponseCollector extends NoOpResponseListener
{
	final AbstractServiceRequest outer;
	final EcuResults collector;

	ServiceResponseCollector(AbstractServiceRequest outer, EcuResults collector)
	{
		this.outer = outer;
		this.collector = collector;
	}

	@Override
	public final void onResponse(EcuResult response)
	{
		collector.addResult(response);
	}
}
