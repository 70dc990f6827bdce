/*
 * Base class for one service request: subclasses supply startJob, and the shared methods run that
 * job and gather its answers. runService and runServiceWithMode both lead to sendRequest.
 * sendRequest gives startJob a listener that collects answers, runs the returned job and returns
 * the collected EcuResults. runRequest instead turns a single raw response into a result through
 * the transport.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

public abstract class AbstractServiceRequest implements EcuJobRunner
{
	private Logger logger = LoggerFactory.getLogger(getClass());
	protected CompositeRecord request;
	protected ServiceTransport transport;

	public AbstractServiceRequest(CompositeRecord request, ServiceTransport transport)
	{
		super();
		this.request = request;
		this.transport = transport;
	}

	/**
	 * Keeps the given mode when the request carries no command. Otherwise it maps the four known
	 * command types one to one, and any other type falls back to send-receive with a debug log.
	 */
	protected final CopType resolveCoptType(CopType mode)
	{
		if (request.pduRequest != null && request.pduRequest.request != null && request.pduRequest.request.command != null)
		{
			ComControlRequest.ComControlType commandType = request.pduRequest.request.command;
			switch (commandType)
			{
				case PDU_COPT_SENDRECV:
					mode = CopType.PDU_COPT_SENDRECV;
					break;
				case PDU_COPT_STARTCOMM:
					mode = CopType.PDU_COPT_STARTCOMM;
					break;
				case PDU_COPT_STOPCOMM:
					mode = CopType.PDU_COPT_STOPCOMM;
					break;
				case PDU_COPT_UPDATEPARAM:
					mode = CopType.PDU_COPT_UPDATEPARAM;
					break;
				default:
					logger.debug("Unsupported Comprimtive Type: " + commandType);
					mode = CopType.PDU_COPT_SENDRECV;
					break;
			}
		}
		return mode;
	}

	@Override
	public final EcuResult runRequest(EcuResponse input) throws AvCalcException
	{
		return transport.execute(request, input);
	}

	/**
	 * Starts the service with the given parameters; the returned job delivers each answer to the
	 * listener when it runs.
	 */
	public abstract EcuJob startJob(CopType coptMode, CopControlData control, DataRecord parameters, ResponseListener listener) throws AvCalcException;

	/**
	 * The results hold only what the listener received before run returned, because the collector
	 * is returned right after that call.
	 */
	public EcuResults sendRequest(CopType coptMode, CopControlData control, DataRecord parameters) throws VciException, InterruptedException, WrappedException, AvCalcException
	{
		EcuResults collector = new EcuResults();
		EcuJob c = startJob(coptMode, control, parameters, new ServiceResponseCollector(this, collector));
		c.run();
		return collector;
	}

	@Override
	public final EcuResults runService(DataRecord parameters) throws VciException, InterruptedException, WrappedException, AvCalcException
	{
		return this.runServiceWithMode(parameters, CopType.PDU_COPT_SENDRECV);
	}

	@Override
	public final EcuResults runServiceWithMode(DataRecord parameters, CopType coptMode) throws VciException, InterruptedException, WrappedException, AvCalcException
	{
		return sendRequest(coptMode, CopControlData.createDefault(), parameters);
	}
}
