/*
 * Prepares and sends one service request over the live channel, then returns a ServiceCallControl
 * that drives the rest of the exchange. startJob starts from defaults, applies the caller's
 * control data, and derives temporary communication parameters from service values that differ
 * from the channel's values. It then gathers the response-id tables the service names and lets the
 * request's own sequence value set the receive-cycle count. Finally it packs all of this into a
 * new CopControlData, encodes the request through the transport and hands everything to
 * ServiceCallControl.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import org.slf4j.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CopServiceExecutor extends AbstractServiceRequest
{
    private Logger logger;
    /**
     * comParamSource holds the session that supplies the channel through getCll. serviceParams
     * supplies the per-request parameter set and response ids.
     */
    private CllSession comParamSource;
    private ComParamSource serviceParams;


    public CopServiceExecutor(CllSession comParamSource, CompositeRecord request,
        ServiceTransport transport, ComParamSource serviceParams)
    {
        super(request, transport);
        this.logger = LoggerFactory.getLogger(this.getClass());
        this.comParamSource = comParamSource;
        this.serviceParams = serviceParams;
    }


    @Override
    public final EcuJob startJob(CopType copType, CopControlData ctrl,
        DataRecord data, ResponseListener listener) throws ServiceCallException
    {
        // Defaults apply when ctrl is null: one send cycle, one receive cycle and timeout 0, with
        // no flag data, expected data or temporary parameters.
        int numberOfSendCycles = 1;
        int numberOfReceiveCycles = 1;
        int pduTimeout = 0;
        ByteArray pduFlagData = null;
        List expectedResponseData = null;
        ComParamList temporaryComParams = null;
        Map uniqueResponseIdTables;

        if (ctrl != null)
        {
            this.logger.debug("Overwriting default CopCtrlData to {}", ctrl);
            numberOfSendCycles = ctrl.numberOfSendCycles;
            numberOfReceiveCycles = ctrl.numberOfReceiveCycles;
            pduTimeout = ctrl.time;
            pduFlagData = ctrl.pduFlagData;
            expectedResponseData = ctrl.expectedResponseData;
        }

        CllChannel cll = this.comParamSource.getCll();
        ComParamList cllComParams = cll.getComParams();
        // Temporary parameters are built only when both the channel and the service define a list;
        // otherwise temporaryComParams stays null.
        if (cllComParams != null)
        {
            this.logger.debug(
                "ComParamList defined for CLL. Checking if service CP list is defined for temp CPs");
            ComParamList serviceComParams = this.serviceParams.getComParamSet(this.request);

            if (serviceComParams != null)
            {
                this.logger.debug("Service has specific CPs. Building combined list");
                Map tempComParamList = new HashMap();
                // Only CLL parameters whose service value differs become temporary parameters
                for (ComParam param : (Iterable<ComParam>)cllComParams)
                {
                    String pname = param.shortName;
                    ComParam serviceVersion = null;
                    if (serviceComParams.comParams != null)
                    {
                        serviceVersion = (ComParam)serviceComParams.comParams.get(pname);
                    }

                    if (serviceVersion != null)
                    {
                        Object cllValue = param.value;
                        Object serviceValue = serviceVersion.value;
                        // Example: channel value 50 and service value 100 for the same name give a
                        // temporary parameter of 100 with the service's type and class. Equal
                        // values are dropped, and channel parameters the service lacks are
                        // skipped.
                        if (!cllValue.equals(serviceValue))
                        {
                            ComParam tempParam = new ComParam(param.shortName, serviceValue,
                                serviceVersion.comParamType, serviceVersion.comParamClass);
                            this.logger
                                .debug("Using temporary CP: {}", tempParam);
                            tempComParamList.put(tempParam.shortName, tempParam);
                            continue;
                        }
                        this.logger.debug(
                            "Ignoring CP {} cause it has same value for service as for CLL",
                            param);
                    }
                }
                // When the service defines parameters but none differ, this is still a non-null
                // list built from an empty map.
                temporaryComParams = new ComParamList(tempComParamList);
            }
        }
        Collection uridsCollection = this.serviceParams.getUrids(this.request);
        // The TreeMap keeps tables ordered by response id. Ids for which the channel has no table
        // are left out.
        Map collectedTables = new TreeMap();

        if (uridsCollection != null && uridsCollection.size() > 0)
        {
            for (Integer urid : (Collection<Integer>)uridsCollection)
            {
                UniqueResponseIdTable table = cll.getResponseIdTable(urid);
                if (table != null)
                {
                    collectedTables.put(urid, table);
                }
            }
            // Only a non-empty id list yields an unmodifiable view; otherwise the empty TreeMap
            // itself is passed on.
            uniqueResponseIdTables = Collections.unmodifiableMap(collectedTables);
        }
        else
        {
            uniqueResponseIdTables = collectedTables;
        }

        // The request's sequence value overrides both the default and ctrl.numberOfReceiveCycles;
        // for example, ctrl asking for 3 with a sequence of 1 gives 1.
        if (this.request.pduRequest != null && this.request.pduRequest.request != null &&
            this.request.pduRequest.request.sequence != null)
        {
            this.logger.debug(
                "In BDX the service was defined with numberOfReceiveCycles={}. We are using that now.",
                this.request.pduRequest.request.sequence);
            numberOfReceiveCycles = this.request.pduRequest.request.sequence;
        }

        CopControlData newCtrl = new CopControlData(numberOfSendCycles, numberOfReceiveCycles,
            pduTimeout, pduFlagData, expectedResponseData, temporaryComParams,
            uniqueResponseIdTables);

        this.logger.debug("Create COP ctrl data for this COP: {}", newCtrl);

        // The request is encoded here, so an encoding failure leaves startJob as
        // ServiceCallException before any control object exists. The bytes then go to
        // ServiceCallControl with the channel, the type from the inherited resolveCoptType, the
        // new control data and the listener.
        ByteArray array = this.transport.transmit(this.request, data);

        this.logger.debug("ServiceCallReal: {}", array);
        return new ServiceCallControl(cll, array, resolveCoptType(copType),
            newCtrl, listener, this.request, this.transport);
    }
}
