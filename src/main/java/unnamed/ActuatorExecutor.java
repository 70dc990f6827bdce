/*
 * Runs one actuator as a state machine that moves at most one state per runStep call: an optional
 * info screen, a precondition, the execution sequence, a deinit sequence, and then a final report
 * to the listener. Most states start a sequence on stepEngine and keep the returned Check in
 * currentPoll, and the next state polls it and only moves on once it returns true. STANDARD and
 * RESPONSE actuators run once. A MASTER actuator resolves sub-actuators from its attribute keys
 * and repeats precondition, execution and deinit for each one. begin must run before stepping
 * because it resets the flags and builds the engine; execute, createCondition, check and prepare
 * all call it first.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import unnamed.ServiceMessage.MessageType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActuatorExecutor implements JobRunner {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	private TextReference runInfo;
	private ServiceMessage actuator;
	private Variant services;
	private Settings sessionInfo;
	DataProvider context;
	private ExtensionManager resources;
	
	/**
	 * Walks the sub-actuators resolved for a MASTER actuator: the PRECONDITION state takes the
	 * first one and the FINISHED state takes each later one.
	 */
	private Iterator subActuatorIterator;
	/**
	 * The sub-actuator now running under a MASTER actuator; the EXECUTION, EXECUTION_RUNNING and
	 * DEINIT states read its name, type and checksum.
	 */
	private ServiceMessage currentActuator;
	/**
	 * Steps of the RESPONSE actuator that is running, positioned by sendRequestParams;
	 * EXECUTION_RUNNING takes the next one after each step whose RESULT is neither FAILED nor END.
	 */
	private Iterator responseIterator;
	/**
	 * Attribute map of a MASTER actuator. Its keys name the sub-actuators, and the value stored
	 * under a sub-actuator's name is shown as a message before that sub-actuator executes.
	 */
	private Map subActuatorMap;

	private PreconditionRunner preconditionRunner;
	
	/**
	 * Set by dispose to stop the loop in execute; volatile so the loop sees the write.
	 */
	private volatile boolean aborted=false;
	/**
	 * The pending sequence check that the INFO state and every *_RUNNING state poll before they
	 * move on.
	 */
	private Check currentPoll;
	private Listener interactionChannel;	
	/**
	 * Non-null only while a run holds an engine. FINISHED and execute's finally clear it,
	 * getResults refuses to run while it is set, and setResponse and dispose read it once into a
	 * local.
	 */
	volatile SessionControl stepEngine;
	
	/**
	 * Absolute deadline in epoch milliseconds; null means no deadline, and getTimeout then reports
	 * -1.
	 */
	private volatile Long deadlineMillis=null;

	/**
	 * Holds runStep's result inside execute. begin does not reset it, so once it is true, a later
	 * execute on this instance returns right after begin.
	 */
	boolean done=false;
	/**
	 * Set when a result reports failure; FINISHED uses it to choose between FAILED and SUCCESS.
	 * Once set, it stays set across the sub-actuators of a MASTER run.
	 */
	private boolean failed=false;
	
	
	/**
	 * Each working state X starts a sequence and then moves to X_RUNNING, which polls until the
	 * sequence is complete. NONE decides whether an info screen comes first.
	 */
	enum State {
		NONE,
		INFO,
		PRECONDITION,
		PRECONDITION_RUNNING,
		EXECUTION,
		EXECUTION_RUNNING,
		DEINIT,
		DEINIT_RUNNING,
		FINISHED
	};
	
	State state=State.NONE;
	
	/**
	 * Only stores its collaborators; no engine exists until begin runs.
	 */
	public ActuatorExecutor(TextReference info,DataProvider ctx,ServiceMessage actuator,Variant svc,Settings sess,ExtensionManager res)  {
		runInfo=info;
		this.actuator=actuator;
		this.context=ctx;
		this.services=svc;
		this.sessionInfo=sess;
		this.resources=res;
	}


	/**
	 * Used only for RESPONSE actuators. It passes expectResponse and the payload actual values to
	 * the engine, signals OFF to ON, and positions responseIterator on the actuator's steps. The
	 * cast needs a DdoResponseActuator, otherwise it throws ClassCastException.
	 */
	private void sendRequestParams(ServiceMessage actuator) throws EngineException  {
		stepEngine.setVariable("IS_IGNITION_OFF_ON", new TermValue(actuator.expectResponse));
		
		//Set paramflags
		if (actuator.payloads.size() > 0) {
			List av=new ArrayList();
			ActualValueService vc=(ActualValueService)services.findService(ActualValueService.class);
			Iterator it2 = actuator.payloads.iterator();
			while(it2.hasNext()) {
				String key=(String)it2.next();
				ActualValue val=vc.getActualValue(key);
				av.add(val);
			}

			stepEngine.setPendingParameters(av);
		}
		
		interactionChannel.onSelectionChanged(StateTransition.State.OFF,StateTransition.State.ON);
		responseIterator=((DdoResponseActuator)actuator).steps.iterator();
	}
	
	/**
	 * Shows the step's status text when it has one, then starts the sequence at the step's start
	 * event. The new Check replaces currentPoll, so EXECUTION_RUNNING polls this step next.
	 */
	private void sendResponseStep(DdoActuatorStep am) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException {
		String statusText=am.statusText;
		
		if(statusText != null) {
			showMessage(interactionChannel,statusText);
		}
		
		currentPoll = stepEngine.stepFromEvent(am.startEventId);
	}
	
	private void showMessage(Listener listener, String msg) {
		// Wraps the raw text with the session settings and data context so the listener receives a
		// TextReference.
		TextReference info = new ValueImpl(sessionInfo,context, msg);
		listener.onValueChanged(info);
	}
	
	private void setState(State nexStat) {
		log.info("-->changing to "+nexStat);
		state=nexStat;
	}

	/**
	 * Used for STANDARD runs. Besides the ignition flag and the parameters it sets MAXCOUNT from
	 * length (for example, length 3 gives MAXCOUNT 3), then starts at the event held in priority.
	 * It sends no OFF to ON notification and uses no response steps.
	 */
	private void sendRequestWithCount(ServiceMessage actuator) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException {
		stepEngine.setVariable("IS_IGNITION_OFF_ON", new TermValue(actuator.expectResponse));
		stepEngine.setVariable("MAXCOUNT", new TermValue(BigDecimal.valueOf(actuator.length)));
		
		//Set paramflags
		if (actuator.payloads.size() > 0) {
			List av=new ArrayList();
			ActualValueService vc=(ActualValueService)services.findService(ActualValueService.class);
			Iterator it2 = actuator.payloads.iterator();
			while(it2.hasNext()) {
				String key=(String)it2.next();
				ActualValue val=vc.getActualValue(key);
				av.add(val);
			}

			stepEngine.setPendingParameters(av);
		}
		
		currentPoll = stepEngine.stepFromEvent(actuator.priority);
	}

	/**
	 * Resets the per-run flags and the deadline, then builds a fresh SequenceEngine bound to the
	 * channel. It does not reset done or currentActuator.
	 */
	private void begin(Listener channel) {
		state=State.NONE;
		aborted=false;
		failed=false;
		deadlineMillis=null;
		interactionChannel=channel;
		stepEngine = new SequenceEngine(context,channel,services,sessionInfo,resources);
		stepEngine.setElementProvider(new ExecutorInitLookup(this));
	}

	/**
	 * Advances one state and returns true only when the run is over. A call that only polls an
	 * unfinished check, or that starts a sequence, returns false. After a state is set to
	 * FINISHED, the next call reports the outcome.
	 */
	final boolean runStep() throws VciException, InterruptedException,ExecutionException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException {
		// Stays null unless DEINIT picks a checksum; a null checksum skips the deinit sequence.
		Integer eventid=null;
		
		switch (state) {
			case NONE:
				// With a label, an info text is shown first through the event in retryCount, and
				// INFO reads RESULT_EXIT from it.
				if(actuator.label != null) {
					stepEngine.setVariable("INFOTEXT_BEFORE",new TermValue(actuator.label));
					stepEngine.setVariable("IS_INFOTEXT_BEFORE_FULLSCREEN",new TermValue(actuator.compressed));
					currentPoll = stepEngine.stepFromEvent(actuator.retryCount);
                    setState(State.INFO);
                    break;
				} else {
					setState(State.PRECONDITION);
					break;
				}
			case INFO:
				// When RESULT_EXIT is false, the run jumps to FINISHED and skips the precondition,
				// execution and deinit. failed is still false, so SUCCESS is reported.
				if(currentPoll.check()) {
					boolean proceed=((TermValue)stepEngine.getResults().get("RESULT_EXIT")).asBoolean();
					if(!proceed) {
						log.info("-->actuator cancelled after info");
						setState(State.FINISHED);
						break;
					} else {
						setState(State.PRECONDITION);
						break;
					}
				}
				break;
			case PRECONDITION:
				if(actuator.type == MessageType.STANDARD || actuator.type == MessageType.RESPONSE) {
					// The runner gets the non-null stepEngine, so it shares this engine. A null
					// timeoutMs yields an always-true check and a passing result.
					preconditionRunner = new PreconditionRunner(actuator.timeoutMs,stepEngine,new ExecutorInfoLookup(this),context,services,sessionInfo,resources);
					currentPoll=preconditionRunner.createCheck();
					setState(State.PRECONDITION_RUNNING);
					break;
				}
				if(actuator.type == MessageType.MASTER) {
					// Every key must resolve to a sub-actuator, otherwise the whole run throws
					// before any sub-actuator starts. The deadline sums (targetId + sourceId) *
					// length over all of them: two sub-actuators with 100, 50 and 2 give 300 each,
					// so the deadline is now plus 600 ms.
					subActuatorMap=actuator.attributes;
					List subActuators=new ArrayList();
					Set keys = subActuatorMap.keySet();
					
					long calculatedTimeout=0;
					
					Iterator it = keys.iterator();
					while(it.hasNext()) {
						String key=(String)it.next();
						ServiceMessage ca = services.getEcu().getEcu().findOption(services.getName(),key);
						if(ca != null) {
							calculatedTimeout += (ca.targetId + ca.sourceId) * ca.length;
							subActuators.add(ca);
						} else {
							throw new EngineException("SubActuator "+key+" not found at data, aborting execution...");
						}
					}
					
					this.deadlineMillis = calculatedTimeout + System.currentTimeMillis();
					
					subActuatorIterator=subActuators.iterator();
					// An empty attribute map makes next() throw NoSuchElementException.
					currentActuator=(ServiceMessage)subActuatorIterator.next();
					
					startSubActuator();
					
					setState(State.PRECONDITION_RUNNING);
					break;
				}
				// Any type other than STANDARD, RESPONSE or MASTER ends here.
				throw new EngineException("Unknown actuator data received, aborting execution...");
			case PRECONDITION_RUNNING:
				// A false flag throws ExecutionException carrying the info. Only STANDARD sets its
				// deadline here, for example (100 + 50) * 2 = now plus 300 ms. MASTER keeps its
				// overall deadline, and RESPONSE keeps none.
				if(currentPoll.check()) {
					ExecutionInfo ei = preconditionRunner.readResult();
					if (ei.flag) {
						if(actuator.type == MessageType.STANDARD) {
							this.deadlineMillis = (actuator.targetId + actuator.sourceId) * actuator.length + System.currentTimeMillis();
						}
						setState(State.EXECUTION);
					}
					else {
						throw new ExecutionException(ei);
					}
				}
				break;
			case EXECUTION:
				if(actuator.type == MessageType.STANDARD) {
					sendRequestWithCount(actuator);
				} else if(actuator.type == MessageType.MASTER) {					
					// A sub-actuator with no message in the map is run without showing text.
					String msg=(String)subActuatorMap.get(currentActuator.name);
					if(msg != null) {
						showMessage(interactionChannel,msg);
					}
					if(currentActuator.type==MessageType.STANDARD) {
						sendRequestWithCount(currentActuator);
					} else if (currentActuator.type==MessageType.RESPONSE) {
						sendRequestParams(currentActuator);
						// The first response step; an empty step list makes next() throw.
						sendResponseStep((DdoActuatorStep)responseIterator.next());
					}
				} else if(actuator.type == MessageType.RESPONSE) {
					sendRequestParams(actuator);
					sendResponseStep((DdoActuatorStep)responseIterator.next());
				}
				setState(State.EXECUTION_RUNNING);
				break;
			case EXECUTION_RUNNING:
				if(currentPoll.check()) {
					// Response-style runs branch on RESULT: FAILED goes to deinit and marks
					// failure, END goes to deinit, and anything else runs the next step, or goes
					// to deinit when no steps remain.
					if(actuator.type == MessageType.RESPONSE || (actuator.type==MessageType.MASTER && currentActuator.type==MessageType.RESPONSE)) {
						String ok=((TermValue)stepEngine.getResults().get("RESULT")).asString();
						if ("FAILED".equals(ok)) {
							log.info("ResponseActuatorStep failed!");
							interactionChannel.onSelectionChanged(StateTransition.State.ON,StateTransition.State.DEINIT);
							setState(State.DEINIT);
							failed=true;
						} else {
							if ("END".equals(ok)) {
								log.info("ResponseActuatorStep end!");
								interactionChannel.onSelectionChanged(StateTransition.State.ON,StateTransition.State.DEINIT);
								setState(State.DEINIT);
							} else {
								if (responseIterator.hasNext()) {
									log.info("ResponseActuatorStep next step!");
									sendResponseStep((DdoActuatorStep)responseIterator.next());
								} else {
									log.info("ResponseActuatorStep no more steps!");
									interactionChannel.onSelectionChanged(StateTransition.State.ON,StateTransition.State.DEINIT);
									setState(State.DEINIT);
								}
							}
						}
					} else {
						// STANDARD runs read RESULT_END_NODE instead, and any value containing
						// FAIL, such as END_FAIL, marks the run failed.
						String resultend = ((TermValue)stepEngine.getResults().get("RESULT_END_NODE")).asString();
						if (resultend.contains("FAIL")) {
							failed=true;
						}
						setState(State.DEINIT);
					}
				}
				break;
			case DEINIT: 
				// The deinit event is the checksum of the actuator, or of the current sub-actuator
				// for MASTER. prepare starts the machine here.
				if(actuator.type == MessageType.STANDARD) {
					eventid=actuator.checksum;
				} else if(actuator.type == MessageType.MASTER) {
					eventid=currentActuator.checksum;
				} else if(actuator.type == MessageType.RESPONSE) {
					eventid=actuator.checksum;
				}
				
				if(eventid != null) {
					currentPoll = stepEngine.stepFromEvent(eventid);
					setState(State.DEINIT_RUNNING);
					break;
				} else {
					setState(State.FINISHED);
					interactionChannel.onSelectionChanged(StateTransition.State.DEINIT,StateTransition.State.FINISHED);
					break;
				}
			case DEINIT_RUNNING:
				if(currentPoll.check()) {
					setState(State.FINISHED);
					interactionChannel.onSelectionChanged(StateTransition.State.DEINIT,StateTransition.State.FINISHED);
				}
				break;
			case FINISHED:
				// When more sub-actuators remain, the next one restarts at the precondition and
				// keeps the overall deadline. Its result only reaches the listener after the last
				// sub-actuator.
				if(actuator.type == MessageType.MASTER && subActuatorIterator.hasNext()) {
					currentActuator=(ServiceMessage)subActuatorIterator.next();
					startSubActuator();					
					setState(State.PRECONDITION_RUNNING);
					return false;
				}
		        if (failed) {
			        interactionChannel.onSelectionChanged(StateTransition.State.FINISHED,StateTransition.State.FAILED);
		        } else {
			        interactionChannel.onSelectionChanged(StateTransition.State.FINISHED,StateTransition.State.SUCCESS);
		        }
				// Clearing the engine ends the run, so setResponse and dispose do nothing and
				// getResults is allowed again.
				stepEngine = null;
				return true;
			default:
				return true;
			}
		return false;
	}
	
	private void startSubActuator() throws VciException, InterruptedException,WrappedException, EngineException, AvCalcException {
		// Starts the precondition of currentActuator on the shared engine and stores its check for
		// PRECONDITION_RUNNING.
		preconditionRunner = new PreconditionRunner(currentActuator.timeoutMs,stepEngine,new ExecutorPreconditionLookup(this),context,services,sessionInfo,resources);
		currentPoll=preconditionRunner.createCheck();
	}
	
	@Override
	public final  Condition createCondition(Listener channel) {
		begin(channel);
		return new ExecutorStepPoll(this,this);
	}

	@Override
	public final TextReference getName()
	{
		return runInfo;
	}
	
	@Override
	public final void setResponse(Interaction resp) throws EngineException
	{
		// Reads the volatile field once, so the null test and the call use the same engine.
		SessionControl engine = stepEngine;
		if (engine != null)
		{
			engine.handleInteractionResponse(resp);
		}
	}
	
	@Override
	public final  Condition prepare(Listener channel) throws EngineException
	{
		// Runs only the deinit part: from DEINIT, the checksum event (if set) and FINISHED follow.
		// MASTER actuators are rejected.
		begin(channel);
		if(actuator.type == MessageType.MASTER) {
			throw new EngineException("DeInit of Masteractuator not supported...");
		}		
		setState(State.DEINIT);
		return new DeinitStepPoll(this,this);
	}

	@Override
	public final  boolean isActive()
	{
		// True when the actuator has at least one payload key.
		return actuator.payloads.size() > 0;
	}
	
	@Override
	public final  List getResults() throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException
	{
		// Reads the payload actual values outside a run, applying pre-params to each. It returns
		// an empty list when there are no keys.
		if (stepEngine != null)
		{
			throw new EngineException("Cannot read avs separatly while actuatorengine in use");
		}
		List avs=new ArrayList();
		if (actuator.payloads.size() > 0)
		{
			ActualValueService vc=(ActualValueService)services.findService(ActualValueService.class);
			Iterator it2 = actuator.payloads.iterator();
			while(it2.hasNext())
			{
				String key=(String)it2.next();
				ActualValue val=vc.getActualValue(key);
				val.applyPreParams();
				avs.add(val);
			}
		}
		
		
		return avs;
	}
	
	@Override
	public final  void execute(Listener channel) throws VciException, InterruptedException, ExecutionException, ValidationException,
		WrappedException, EngineException, AvCalcException, EcuException
	{
		// Steps synchronously until runStep returns true, or until dispose sets aborted, which is
		// checked after each step. The finally clears the engine even when a step throws.
		begin(channel);
		try
		{
			do
			{
				if (done)
				{
					return;
				}
				done=runStep();
			}
			while (!aborted);
		}
		finally
		{
			if (stepEngine != null)
			{
				stepEngine = null;
			}
		}
	}

	@Override
	public final long getTimeout() {
		// Remaining milliseconds before the deadline: a deadline 1000 ms ahead gives about 1000,
		// and one already 50 ms past gives 0.
		if(deadlineMillis == null) {
			return -1;
		} else {
			long rt=(deadlineMillis - System.currentTimeMillis());
			if(rt <=0) {
				return 0;
			} else {
				return rt;
			}
		}
	}
	
	@Override
	public final Check check(Listener channel) {
		// Wraps the polling condition so that a failed precondition surfaces as EngineException
		// rather than ExecutionException.
		Condition poll=createCondition(channel);
		return new PreconditionCheck(this,poll);
	}

	@Override
	public final  void dispose()
	{
		SessionControl engine = stepEngine;
		// Acts only while a run holds an engine and the actuator is enabled; it interrupts the
		// engine and stops the execute loop.
		if (engine != null && actuator.enabled)
		{
			engine.interrupt();
			aborted = true;
		}
	}
}
