/*
 * Listener that adds every response it receives to the EcuResults that
 * DemoServiceExecutor.sendRequest returns.
 */
package unnamed;

class ResponseForwarder extends NoOpResponseListener
{
    final DemoServiceExecutor owner;
    final EcuResults result;


    ResponseForwarder(DemoServiceExecutor owner, EcuResults result)
    {
        this.owner = owner;
        this.result = result;
    }


    @Override
    public final void onResponse(EcuResult ecuResult)
    {
        this.result.addResult(ecuResult);
    }
}
