/*
 * Simulates a service call without hardware: it encodes the request, feeds the encoded bytes
 * straight back as a response from a fixed address, and delivers the decoded result once per
 * receive cycle. sendRequest collects those deliveries into one EcuResults.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

public class DemoServiceExecutor extends AbstractServiceRequest
{
    private Logger logger;
    private Sortable ecuAddress;


    public DemoServiceExecutor(CompositeRecord request, ServiceTransport transport)
    {
        super(request, transport);
        this.logger = LoggerFactory.getLogger(this.getClass());
        // Address 16 is attached to every simulated response.
        this.ecuAddress = new ByteValue(16);
    }


    @Override
    public final EcuResults sendRequest(CopType copType, CopControlData ctrl, DataRecord data) throws VciException,
        InterruptedException, WrappedException, AvCalcException
    {
        EcuResults results = new EcuResults();
        // The results are added during startJob itself, through ResponseForwarder, before run is
        // called on the returned job.
        this.startJob(copType, ctrl, data, new ResponseForwarder(this, results)).run();
        return results;
    }


    @Override
    public final EcuJob startJob(CopType copType, CopControlData ctrl, DataRecord data, ResponseListener listener)
        throws AvCalcException
    {
        ByteArray array = this.transport.transmit(this.request, data);
        EcuResponse ecuResponse = new EcuResponse(this.ecuAddress, array);
        EcuResult result = this.transport.execute(this.request, ecuResponse);

        this.logger.info("ServiceCallDemo: executeAsync {} -> {}", array, result);

        // ctrl must not be null. A zero or negative count throws; a count of 3 delivers the same
        // result object three times.
        if (ctrl.numberOfReceiveCycles <= 0)
        {
            throw new AvCalcException("CtrlData not yet implemented in demo: " + ctrl);
        }
        else
        {
            for (int i = 0; i < ctrl.numberOfReceiveCycles; ++i)
            {
                listener.onResponse(result);
            }

            return new NoOpCallback();
        }
    }
}
