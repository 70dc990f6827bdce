/*
 * Tracks one COP sent on a logical link. The constructor registers this object as a listener and
 * then sends. Callbacks deliver decoded results and record errors, and run waits for the COP and
 * rethrows any recorded error. The listener unregisters itself once the COP finishes or is
 * cancelled.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.concurrent.atomic.AtomicLong;

public class ServiceCallControl implements CopListener,EcuJob
{
	private static final AtomicLong idCounter = new AtomicLong();
	private WrappedException timeoutError;
	private VciException vciError;
	private Logger logger;
	private CopHandle call;
	private AvCalcException decodeError;
	private CopControlData timing;
	private CllChannel cll;
	private ResponseListener responseListener;
	private CompositeRecord request;
	private ServiceTransport transport;
	private long id;

	/**
	 * The listener is added before sendCop so that callbacks caused by the send reach this object.
	 * id numbers the instances from 1 upward across the process.
	 */
	public ServiceCallControl(CllChannel cll, ByteArray request, CopType mode, CopControlData timing, ResponseListener responseListener, CompositeRecord service, ServiceTransport transport)
	{
		this.logger = LoggerFactory.getLogger(getClass());
		this.cll = cll;
		this.responseListener = responseListener;
		this.request = service;
		this.transport = transport;
		this.id = idCounter.incrementAndGet();
		this.timing = timing;
		cll.addListener(this);

		this.call = cll.sendCop(mode, request);
	}

	@Override
	public final void run() throws VciException, InterruptedException, WrappedException, AvCalcException
	{
		// After await, at most one error is thrown, checked in the order timeoutError, vciError,
		// decodeError.
		call.await();
		if (timeoutError != null) throw timeoutError;
		if (vciError != null) throw vciError;
		if (decodeError != null) throw decodeError;
	}

	@Override
	public final void onResponse(CopHandle copHandle, EcuResponse response)
	{
		if (responseListener != null)
		{
			try
			{
				// A decode failure is stored and logged, but later responses are still delivered;
				// a later failure replaces the stored one.
				responseListener.onResponse(transport.execute(request, response));
			}
			catch (AvCalcException ex)
			{
				decodeError = ex;
				logger.debug("Zengine decode of service failed", ex);
			}
		}
	}

	@Override
	public final void onError(CopHandle copHandle, VciException exception)
	{
		this.vciError = exception;
	}

	@Override
	public final void onException(CopHandle copHandle, WrappedException exception)
	{
		this.timeoutError = exception;
	}

	@Override
	public final void onCopStateChanged(CopState state)
	{
		logger.info("ServiceCallControl received COP state: {}", state);
		switch (state)
		{
			case PDU_COPST_FINISHED:
			case PDU_COPST_CANCELLED:
				this.cll.removeListener(this);
				break;
			default:
		}
	}

}
