/*
 * Offline connection handle that encodes requests and decodes responses locally, over a
 * placeholder channel. transmit adds missing coded constants to the caller's data and then encodes
 * the request. execute decodes response bytes against the request's response structure.
 * createServiceCall gives each service a DemoServiceExecutor, which uses those two methods to echo
 * requests as responses. The lifecycle and parameter methods do nothing.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;

public class EncodingSession implements ConnectionHandle
{
    private final DiagContext ecu;
    private CllChannel connection;


    public EncodingSession(DataProvider catalog)
    {
        // This handle is passed to the variant set so it can reach back to this object.
        this.ecu = new EcuVariants(catalog, this);
        this.connection = new DummyCll();
    }


    @Override
    public final ByteArray transmit(CompositeRecord request, DataRecord data)
        throws ServiceCallException
    {
        DefaultNumberList detail = request.defaultNumberList;
        ByteArray array = new ByteArray();

        // Fill in coded constant values that the caller did not supply
        for (Iterator it = request.flag.elements.iterator(); it.hasNext();)
        {
            NamedObject param = (BaseNumber)it.next();

            if (param instanceof EncodedRecord)
            {
                BigInteger bigNumber = ((EncodedRecord)param).bigNumber;
                // A constant is added only when data has no child of that name, which is shown by
                // the nil record. data is changed in place, so the caller sees the added constants
                // afterwards.
                if (bigNumber != null && data.getChildByName(param.name) == DataRecord.getNil())
                {
                    data.addChild(new DataRecord(param.name, bigNumber));
                }
            }
        }

        // The constants come from request.flag, but the bytes are encoded from request.defaultNumberList.
        EncoderDispatcher.encode(detail, array, data);
        return array;
    }


    @Override
    public final EcuResult execute(CompositeRecord request, EcuResponse response)
        throws ServiceCallException
    {
        ByteArray responseBytes = response.response;
        // Decoding starts at offset 0, with request.counter as the structure and a fresh ROOT
        // record.
        return new EcuResult(response,
            ParamCodecRegistry.decodeStructure(request.counter, responseBytes));
    }


    @Override
    public final EcuJobRunner createServiceCall(EcuCommunicator communicator)
    {
        // communicator.getConnection returns the service definition, so each service gets its own
        // demo executor, and each executor uses this handle as its transport.
        return new DemoServiceExecutor(communicator.getConnection(), this);
    }


    @Override
    public final void start()
    {
    }


    @Override
    public final void addDataTransformer(DataTransformer dataTransformer)
    {
    }


    @Override
    public final void setComParam(String comParam, Long value)
    {
    }


    @Override
    public final void executeRequests(List requestSequence)
    {
    }


    @Override
    public final PropertyBag getLastResponse()
    {
        return this.connection.getStatus();
    }


    @Override
    public final DiagContext getVariants()
    {
        return this.ecu;
    }


    @Override
    public final void reset()
    {
    }


    @Override
    public final void stop()
    {
    }


    @Override
    public final CllChannel getCll()
    {
        return this.connection;
    }


    @Override
    public final void dispose()
    {
        this.connection.close();
    }


    @Override
    public final CllState getCllState()
    {
        // connection is set in the constructor, so the offline state is only a fallback.
        return (this.connection != null) ? this.connection.getState()
            : CllState.PDU_CLLST_OFFLINE;
    }
}
