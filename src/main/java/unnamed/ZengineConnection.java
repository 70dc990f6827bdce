/*
 * Connection handle for a live channel. It owns the session that talks to the interface, a
 * property bag shared with that session, and an optional data transformer. transmit encodes a
 * request with the session values and passes the bytes through the transformer's filter. execute
 * runs the response through the transformer and decodes it as a positive response, falling back to
 * the negative-response structure when a coded value does not match. createServiceCall builds a
 * CopServiceExecutor per service, and the lifecycle methods delegate to the session.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.Vci;

import org.slf4j.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZengineConnection implements ServiceTransport, ConnectionHandle
{
    private DataTransformer responseFilter;
    private Logger logger;
    private PropertyBag params;
    private final DiagContext ecu;
    private CllSession connection;


    public ZengineConnection(Vci vci, DataProvider catalog)
    {
        this.logger = LoggerFactory.getLogger(this.getClass());
        this.params = new PropertyBag();
        this.ecu = new EcuVariants(catalog, this);
        // Context values are copied into params before the session receives the same bag.
        prefillContext(catalog);
        this.connection = new CllConnection(vci, this, catalog, this.params);
    }


    private void prefillContext(DataProvider catalog)
    {
        if (catalog.getTemplate() != null)
        {
            Map contextValues = catalog.getTemplate().contextValues;
            if (contextValues != null)
            {
                this.logger.debug("Prefilling session context with BDX SC data");

                for (Iterator it = contextValues.entrySet().iterator(); it.hasNext();)
                {
                    Map.Entry entry = (Map.Entry)it.next();
                    this.params.setValue((String)entry.getKey(), entry.getValue());
                }
            }
        }
    }


    @Override
    public final ByteArray transmit(CompositeRecord request, DataRecord data)
        throws ServiceCallException
    {
        PerfLog.start("Zengine:encode");

        try
        {
            ByteArray array = new ByteArray();
            // Encoding uses request.flag and the session properties; the filter sees only the
            // encoded bytes, never the data record.
            EncoderDispatcher.encode(request.flag, array, data, this.params);
            ByteArray filtered = array;

            // Only one transformer is held, because addDataTransformer replaces any earlier one.
            if (this.responseFilter != null)
            {
                filtered = this.responseFilter.filter(array);
            }

            return filtered;
        }
        finally
        {
            PerfLog.stop("Zengine:encode");
        }
    }


    @Override
    public final EcuResult execute(CompositeRecord request, EcuResponse ecuResponse)
        throws AvCalcException
    {
        PerfLog.start("Zengine.decode");

        try
        {
            // transform runs before decoding; ResponseExpander, for example, rebuilds a compact
            // response here.
            if (this.responseFilter != null)
            {
                ecuResponse = this.responseFilter.transform(ecuResponse);
            }

            DataRecord positiveRecord = new DataRecord(request.counter.name);
            ByteArray responseBytes = ecuResponse.response;
            // Decodes into a record named after the positive-response structure, request.counter.
            ParamCodecRegistry.decodeInto(request.counter, responseBytes, positiveRecord);
            return new EcuResult(ecuResponse, positiveRecord);
        }
        catch (InvalidServiceException e)
        {
            // Not a positive response; try to decode it as a negative response
            try
            {
                ByteArray negBytes = ecuResponse.response;
                // InvalidServiceException is caught before ServiceCallException, so a
                // coded-constant mismatch lands here rather than failing. The same bytes are then
                // decoded with request.code, and the result comes back as an EcuResult carrying an
                // EcuException instead of a thrown error.
                DataRecord negativeRecord = ParamCodecRegistry.decodeStructure(request.code, negBytes);
                EcuException ecuException = new EcuException(
                    "Negative response on request " + request.flag.name + ": " +
                        ecuResponse.response, negativeRecord, request.code);
                return new EcuResult(ecuResponse, negativeRecord, ecuException);
            }
            catch (ServiceCallException e1)
            {
                // If the negative decode also fails, only that second cause is kept.
                throw new AvCalcException("Could not execute service " + request.name, e1);
            }
        }
        catch (ServiceCallException e)
        {
            throw new AvCalcException("Could not execute service " + request.name, e);
        }
        finally
        {
            PerfLog.stop("Zengine.decode");
        }
    }


    @Override
    public final EcuJobRunner createServiceCall(EcuCommunicator communicator)
    {
        // Each service gets a fresh executor that shares this session, uses this object as
        // transport, and takes parameter settings from the ECU context.
        return new CopServiceExecutor(this.connection, communicator.getConnection(), this,
            new DefaultComParamSource(this.ecu.getSettings()));
    }


    @Override
    public final void start() throws VciException, InterruptedException,
        WrappedException
    {
        this.logger.debug("Connecting Zengine...");
        this.connection.start();
    }


    @Override
    public final void addDataTransformer(DataTransformer dataTransformer)
    {
        this.responseFilter = dataTransformer;
    }


    @Override
    public final void setComParam(String comParam, Long value) throws VciException,
        InterruptedException, WrappedException
    {
        this.logger.debug("Connecting Zengine...");
        this.connection.setComParam(comParam, value);
    }


    @Override
    public final void executeRequests(List requestSequence) throws VciException,
        InterruptedException, WrappedException
    {
        this.logger.debug("Connecting Zengine...");
        this.connection.executeRequests(requestSequence);
    }


    @Override
    public final PropertyBag getLastResponse()
    {
        // Returns the shared property bag rather than a stored response.
        return this.params;
    }


    @Override
    public final DiagContext getVariants()
    {
        return this.ecu;
    }


    @Override
    public final void reset()
    {
        this.connection.getCll().reset();
    }


    @Override
    public final void stop() throws VciException, InterruptedException
    {
        this.logger.debug("Disconnecting Zengine...");
        this.connection.stop();
    }


    @Override
    public final CllChannel getCll()
    {
        return this.connection.getCll();
    }


    @Override
    public final void dispose()
    {
        this.connection.dispose();
    }


    @Override
    public final CllState getCllState()
    {
        return this.connection.getCllState();
    }
}
