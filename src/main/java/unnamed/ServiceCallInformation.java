package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One service call as a com object or a pre/post parameter needs it, taken from a
 * {@link SessionMessage}: the service name, its arguments (the message properties, sent as string
 * values named as stored, like the other callers build their "PARAMS" records), the names of its
 * request and response parameters and the COP mode.
 * The response parameter read as the object's value is the first response name.
 */
public class ServiceCallInformation {

    public final String serviceName;

    public final DataRecord serviceArguments;

    public final String serviceResponseName;

    public final List inputParameters;

    public final List outputParameters;

    public final CopType pduCoptMode;

    private final Map arguments;

    public ServiceCallInformation(final SessionMessage message) {
        this.serviceName = message.name;
        this.arguments = message.properties;
        this.serviceArguments = new DataRecord("PARAMS");
        if (message.properties != null) {
            for (Iterator it = message.properties.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                this.serviceArguments.addChild(new DataRecord((String) entry.getKey(),
                        String.valueOf(entry.getValue())));
            }
        }
        this.inputParameters = message.requests != null ? message.requests : new ArrayList();
        this.outputParameters = message.responses != null ? message.responses : new ArrayList();
        this.serviceResponseName = this.outputParameters.isEmpty() ? null
                : (String) this.outputParameters.get(0);
        this.pduCoptMode = toCopType(message.controlType);
    }

    /** DELAY and RESTORE_PARAM have no COP type of their own and run as send/receive. */
    private static CopType toCopType(final ComControlRequest.ComControlType type) {
        if (type == null) {
            return CopType.PDU_COPT_SENDRECV;
        }
        switch (type) {
        case PDU_COPT_STARTCOMM:
            return CopType.PDU_COPT_STARTCOMM;
        case PDU_COPT_STOPCOMM:
            return CopType.PDU_COPT_STOPCOMM;
        case PDU_COPT_UPDATEPARAM:
            return CopType.PDU_COPT_UPDATEPARAM;
        default:
            return CopType.PDU_COPT_SENDRECV;
        }
    }

    /**
     * Two calls are the same service when name, arguments and COP mode are equal, so one request
     * answers both.
     */
    public final boolean isSameService(final ServiceCallInformation other) {
        if (other == null) {
            return false;
        }
        if (serviceName == null ? other.serviceName != null : !serviceName.equals(other.serviceName)) {
            return false;
        }
        if (arguments == null ? other.arguments != null : !arguments.equals(other.arguments)) {
            return false;
        }
        return pduCoptMode == other.pduCoptMode;
    }

    @Override
    public String toString() {
        return "ServiceCall[" + serviceName + " " + arguments + " -> " + serviceResponseName + "]";
    }
}
