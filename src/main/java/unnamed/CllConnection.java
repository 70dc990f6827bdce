/*
 * Owns at most one logical link (the cll field) to an ECU and drives its lifecycle: connecting,
 * running start and stop communication, and closing. start, executeRequests and setComParam pick
 * protocol entries from the ECU data and pass them to connectProtocols, which tries the entries in
 * order until one connects. stop and dispose tear the link down. Each path that closes the link
 * also sets cll to null. The chosen protocol name and simple response parameters from startComm
 * services are written into the property bag.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.Vci;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class CllConnection implements CllSession
{

	private CllChannel cll;
	private Logger logger;
	private Vci vci;

	private ConnectionHandle connection;
	private DataProvider ecu;
	/**
	 * Property bag that receives the protocol name and response parameters; it is also handed to
	 * createCll.
	 */
	private PropertyBag listener;

	public CllConnection(Vci vci, ConnectionHandle logical, DataProvider ecu, PropertyBag props)
	{
		this.logger = LoggerFactory.getLogger(getClass());
		this.vci = vci;
		this.connection = logical;
		this.ecu = ecu;
		this.listener = props;
	}

	/**
	 * A null timeout uses the untimed start call. A TimeoutException from the timed call is
	 * wrapped, so callers only have to handle WrappedException.
	 */
	private static void startCommunication(CllChannel cll, Long timeout) throws VciException, InterruptedException, WrappedException
	{
		if (timeout != null)
		{
			try
			{
				CopCommands.startCommunicationWithTimeout(cll, timeout);
			}
			catch (TimeoutException ex)
			{
				throw new WrappedException("start communication time out ", ex);
			}
		}
		else
		{
			CopCommands.startCommunication(cll);
		}
	}

	/**
	 * Runs one service on the base variant, using the mode carried by the message. Calculation
	 * failures are logged and swallowed, and a missing service only logs an error, so stop can go
	 * on to the next service.
	 */
	private void sendService(SessionMessage service) throws VciException, InterruptedException, WrappedException
	{
		final ServiceCallInformation info = new ServiceCallInformation(service);

		Ecu variant = this.connection.getVariants().getRequest();
		EcuCommunicator caller = variant.getService(info.serviceName);
		if (caller != null)
		{
			try
			{
				EcuJobRunner callable = this.connection.createServiceCall(caller);
				callable.runServiceWithMode(info.serviceArguments, info.pduCoptMode);
			}
			catch (AvCalcException ex)
			{
				logger.debug("Could not send service {}", info.serviceName, ex);
			}
		}
		else
		{
			logger.error("Could not send service {} - the service does not exist in BaseVariant", info.serviceName);
		}
	}

	/**
	 * Each entry gets a newly created link, which is connected and then given the start work for
	 * its protocol type. On success the protocol name is stored and the loop ends. A
	 * WrappedException closes the link and moves on to the next entry, and only the last entry's
	 * failure is rethrown. A failed createCll and other exception types leave the loop at once. An
	 * empty list does nothing.
	 */
	private void connectProtocols(List args, List<FlagBase> protocol, Long timeout) throws VciException, InterruptedException, WrappedException
	{
		Iterator<FlagBase> iterator = protocol.iterator();
		while (iterator.hasNext())
		{
			FlagBase proto = iterator.next();
			// A link left over from an earlier connect is torn down first, so that only one link
			// is held.
			if (cll != null)
			{
				logger.debug("Connecting cll although we already own an instance of cll (maybe not disconnected before connecting again?");
				this.cll.disconnect();
				this.cll.close();
				this.cll = null;
			}
			try
			{
				this.cll = vci.createCll(proto, args, this.listener);
			}
			catch (CllException ex)
			{
				throw new WrappedException("Could not create the CLL for ECU", ex);
			}

			try
			{
				logger.info("Connecting ComLogicalLink");
				this.cll.connect();
				if (proto == null) // No protocol info specified
				{
					logger.info("No protocol info specified. Skipping further connect activities");
				}
				else if (proto instanceof PduDataBlock)
				{
					PduDataBlock protoInfo = (PduDataBlock) proto;
					logger.info("Connecting protocol {}", protoInfo.name);

					// Configured startComm services replace the plain start call. Each one must
					// return data, and none of its results may carry an exception.
					if (protoInfo.items != null && protoInfo.items.size() > 0)
					{
						logger.info("Executing startComm services");

						for (SessionMessage service : (List<SessionMessage>) protoInfo.items)
						{
							ServiceCallInformation info = new ServiceCallInformation(service);
							Ecu variant = this.connection.getVariants().getRequest();
							EcuCommunicator caller = variant.getService(info.serviceName);
							try
							{
								EcuJobRunner callable = this.connection.createServiceCall(caller);
								EcuResults coll = callable.runServiceWithMode(info.serviceArguments, info.pduCoptMode);
								if (coll.getFirstResultData() == DataRecord.getNil()) throw new WrappedException("No reponse on service " + caller.getName());
								for (Iterator ui = coll.iterator(); ui.hasNext();)
								{
									EcuResult response = (EcuResult) ui.next();
									if (response.hasException())
									{
										throw new WrappedException("Negative response during execution of startComm services");
									}
								}
								storeResponseParams(coll);
							}
							catch (WrappedException ex)
							{
								throw new WrappedException("Could not start communication to ECU (service call failed)", ex);
							}
							catch (AvCalcException ex)
							{
								throw new WrappedException("Could not start communication to ECU (service call failed)", ex);
							}
						}
					}
					else
					{
						// no startComm services defined, issue a plain StartComm
						startCommunication(this.cll, timeout);
					}
				}
				else if (proto instanceof SessionData)
				{
					SessionData protoInfo = (SessionData) proto;
					logger.info("Connecting protocol {}", protoInfo);

					startCommunication(this.cll, timeout);
				}
				else
				{
					throw new WrappedException("The protocol info instance is unknown / not implemented");
				}
				logger.info("CLL connected successfully");
				this.listener.setValue("protocolName", proto.name);
				break;
			}
			catch (WrappedException ex)
			{
				// The failed link is torn down before checking whether another entry remains; on
				// the last entry the original exception is rethrown.
				this.cll.disconnect();
				this.cll.close();
				this.cll = null;
				if (!iterator.hasNext())
				{
					logger.info("Couldn't connect to ECU (all protocols tried)");
					throw ex;
				}
				logger.warn("Couldn't connect with protocol " + proto.name, ex);
			}
		}
	}

	/**
	 * Copies each non-complex child of the first result into the property bag under its own name;
	 * complex children are skipped.
	 */
	private void storeResponseParams(EcuResults result)
	{
		for (DataRecord param : (List<DataRecord>) result.getFirstResultData().getChildren())
		{
			if (!param.isComplex()) this.listener.setValue(param.name, param.getValue());
		}
	}

	@Override
	public final void start() throws VciException, InterruptedException, WrappedException
	{
		executeRequests(null);
	}

	/**
	 * Without an id, this selects the same entries as executeRequests but applies the timeout.
	 * With an id, only entries whose name equals it are tried, in list order, and no match fails
	 * before the link is touched.
	 */
	@Override
	public final void setComParam(String id, Long timeout) throws VciException, InterruptedException, WrappedException
	{
		if (id == null)
		{
			List<FlagBase> protocols = this.ecu.listAll();
			List dataProtocols = new ArrayList();
			for (FlagBase dataInfo : protocols)
			{
				if (dataInfo.enabled != null && !dataInfo.enabled)
				{
					dataProtocols.add(dataInfo);
				}
			}
			this.connectProtocols(null, dataProtocols, timeout);
		}
		else
		{
			List protocols = this.ecu.listAll();
			List protoInfo = new ArrayList<FlagBase>();
			for (FlagBase proto : (List<FlagBase>) protocols)
			{
				if (proto.name.equals(id))
				{
					protoInfo.add(proto);
				}
			}
			if (protoInfo.isEmpty()) throw new WrappedException("Protocol with shortname \'" + id + "\' could not be found. Connect failed.");

			this.connectProtocols(null, protoInfo, timeout);
		}
	}

	@Override
	public final void executeRequests(List args) throws VciException, InterruptedException, WrappedException
	{

		List<FlagBase> protocols = this.ecu.listAll();
		List protoInfo = new ArrayList<FlagBase>();
		// Only entries whose enabled flag is present and false are collected; an entry with a null
		// flag is left out.
		for (FlagBase proto : protocols)
		{
			if (proto.enabled != null && !proto.enabled)
			{
				protoInfo.add(proto);
			}
		}

		// There is no timeout here, so plain start calls are untimed, and args is passed on to
		// createCll.
		this.connectProtocols(args, protoInfo, null);
	}

	@Override
	public final PropertyBag getLastResponse()
	{
		return this.connection.getLastResponse();
	}

	/**
	 * The steps run in order: disconnect alias services, then stopComm services or a plain stop
	 * chosen by the link's config, then disconnect. The finally block closes and clears the link
	 * on every exit, including when a step throws and disconnect is skipped.
	 */
	@Override
	public final void stop() throws VciException, InterruptedException
	{
		if (this.cll != null)
		{
			try
			{
				// keeps the PropertyException handler below valid for the compiler
				if (false)
				{
					throw (PropertyBag.PropertyException) null;
				}
				List aliases = this.ecu.listAliases();
				if (aliases != null && aliases.size() > 0)
				{
					for (SessionMessage alias : (List<SessionMessage>) aliases)
					{
						logger.info("Sending the disconnect service: {}", alias.name);
						sendService(alias);
					}
				}

				FlagBase proto = this.cll.getConfig();
				if (proto instanceof PduDataBlock)
				{
					PduDataBlock protoInfo = (PduDataBlock) proto;
					if (protoInfo.extras != null && protoInfo.extras.size() > 0)
					{
						logger.info("Executing stopComm services");
						for (SessionMessage service : (List<SessionMessage>) protoInfo.extras)
						{
							sendService(service);
						}
					}
					else
					{
						// no stopComm services defined, so issue a plain StopComm
						logger.info("Stopping communication w/o a service call 1");
						CopCommands.stopCommunication(this.cll);
					}
				}
				else if (proto instanceof SessionData)
				{
					SessionData protoInfo = (SessionData) proto;

					ByteArray arg;
					// A missing payload passes null to the stop call rather than an empty array.
					if (protoInfo.payload != null)
					{
						arg = new ByteArray(protoInfo.payload);
					}
					else
					{
						arg = null;
					}
					CopCommands.stopCommunication(this.cll, arg);
				}
				else
				{
					logger.info("Stopping communication w/o a service call 2");
					CopCommands.stopCommunication(this.cll);
				}
				logger.info("Disconnecting ComLogicalLink");
				this.cll.disconnect();
			}
			catch (WrappedException skip)
			{
			}
			catch (PropertyBag.PropertyException skip)
			{
			}
			finally
			{
				this.cll.close();
				this.cll = null;
			}
		}
		else
		{
			logger.debug("Skipped disconnecting CLL because we dont own an instance of cll");
		}
	}

	@Override
	public final CllChannel getCll()
	{
		return this.cll;
	}

	/**
	 * Stops only when a link is held. VciException and InterruptedException from stop are logged
	 * at debug level and not rethrown.
	 */
	@Override
	public final void dispose()
	{
		if (this.cll != null)
		{
			try
			{
				this.stop();
			}
			catch (VciException autoDisconnectFailedException)
			{
				logger.debug("Could not auto-disconnect CLL", autoDisconnectFailedException);
			}
			catch (InterruptedException ex)
			{
				logger.debug("Could not auto-disconnect CLL", ex);
			}
		}
	}

	@Override
	public final CllState getCllState()
	{
		// Reports offline when no link is held.
		return (this.cll != null) ? this.cll.getState() : CllState.PDU_CLLST_OFFLINE;
	}
}
