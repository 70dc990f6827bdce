/*
 * Binds one service definition to a job runner created by the ECU's connection state, and forwards
 * requests and service calls to that runner.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

public class ServiceHandle implements EcuCommunicator
{
    private CompositeRecord service;
    private EcuJobRunner handler;


    public ServiceHandle(CompositeRecord service, Ecu ecu)
    {
        this.service = service;
        // The runner is created once, here, so every later call uses the runner obtained at
        // construction.
        this.handler = ecu.getServices().getState().createServiceCall(this);
    }


    @Override
    public final String getName()
    {
        return this.service.name;
    }


    @Override
    public final EcuResult sendRequest(EcuResponse response) throws AvCalcException
    {
        return this.handler.runRequest(response);
    }


    @Override
    public final EcuResults sendService(DataRecord data) throws VciException, InterruptedException, WrappedException, AvCalcException
    {
        return this.handler.runService(data);
    }


    @Override
    public final CompositeRecord getConnection()
    {
        return this.service;
    }
}
