package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Runs a sequence by processing its events from a stack of event queues.
 */
public class SequenceEngine implements SessionControl, CodingContext {

  /**
   * Maps an absolute deadline in wall-clock milliseconds to the timeout event due then. Two
   * timeouts with the same deadline share a key, so the later one replaces the earlier. Null until
   * reset runs.
   */
  private Map timeouts;

  /**
   * Interaction currently published to the listener
   */
  private InteractionNodeExecutor currentInteraction;

  /**
   * Values to be added to the session before the next run.
   */
  private List pendingParameters;

  /**
   * Controller that reads the pending parameters
   */
  private Controller session;

  /**
   * Factory for functions callable from the sequence
   */
  private FunctionFactory functionFactory;

  /**
   * Polled on every processed event while a session is open
   */
  private PollingAction evaluator;

  private final Logger logger = LoggerFactory.getLogger(getClass());

  /**
   * Variables of the running sequence
   */
  volatile Map context = new HashMap();

  /**
   * "Loop-Variable"
   */
  volatile Map temporaryContext = new HashMap();

  /**
   * Results of the last run. Contains variable name and result.
   */
  Map results = new HashMap();

  /**
   * Starts true, but every start path calls reset first, which clears it; an interrupt that
   * arrives before a start is therefore discarded.
   */
  private volatile boolean interrupted = true;

  /**
   * Event Factory that creates Event
   */
  private EventFactory eventFactory = null;

  /**
   * Whether the sequence runs in debug mode.
   */
  private boolean debugMode = false;

  /**
   * Points at the queue that was on top at the last dequeue. A cleanup queue pushed since then is
   * read only from the next dequeue on, so events enqueued in between wait underneath it.
   */
  private Queue eventQueue = null;

  /**
   * The bottom queue holds the main sequence; each cleanup pushes one above it, and an end node
   * pops it to resume the queue beneath.
   */
  private Stack queueStack = null;

  /**
   * Set by an interaction response, possibly from another thread; the event loop takes it in place
   * of whatever event it dequeued.
   */
  private volatile ExitEvent pendingExit = null;

  /**
   * Description of the last consumed event, so that it is logged only once
   */
  String lastEventDescription = "";

  /**
   * Active escape regions whose cleanup runs when processing is interrupted
   */
  private List escapeRegions = null;

  private boolean paused = false;

  private long elapsedTime = 0;

  private Listener listener;

  private Variant environment;

  private ParameterLookup elementProvider;

  private Settings settings;

  private ExtensionManager serviceLocator;

  private CllChannel connection;

  private PageLoader pageLoader;

  /**
   * Constructor for the SequenceEngine.
   *
   * @param elementProvider  reference to element provider which holds all the sequence elements.
   * @param listener         reference to listener that is notified on different events (eg. interactions,
   *                         new items,...)
   * @param environment      reference to the environment of the run.
   * @param settings         reference to settings
   * @param serviceLocator   reference to service locator used to find the function factory.
   */
  public SequenceEngine(DataProvider elementProvider, Listener listener, Variant environment, Settings settings, ExtensionManager serviceLocator) {
    logger.info("Engine started");
    this.eventFactory = new EventFactory();
    this.eventQueue = new PriorityBlockingQueue();
    this.queueStack = new Stack();
    this.queueStack.push(eventQueue);
    this.listener = listener;
    this.environment = environment;
    this.elementProvider = new ElementLookup(elementProvider);
    this.settings = settings;
    this.debugMode = settings.isDebug();
    this.serviceLocator = serviceLocator;
    this.connection = environment.getSession().getCll();
    this.pageLoader = new PageLoader(environment);
  }

  /**
   * Removes and returns a timeout whose time has been reached.
   *
   * @param time current time for comparision
   * @return the timeout that has occurred or NULL if no timeout occurred
   */
  private IntTermPair pollTimeout(long time) {
    // Returns the first due deadline in the map's iteration order, which for a hash map is not
    // deadline order; at most one timeout fires per call.
    if (timeouts.size() != 0) {
      long timeout = -1;

      for (Iterator it = timeouts.keySet().iterator(); it.hasNext(); ) {
        timeout = ((Long) it.next()).longValue();

        if (time >= timeout) {
          break;
        }

        // Resetting keeps -1 meaning none due when the loop ends on a key that is not due yet.
        timeout = -1;
      }

      IntTermPair event = null;

      if (timeout != -1) {
        event = (IntTermPair) timeouts.remove(Long.valueOf(timeout));
      }

      return event;
    }

    return null;
  }

  /**
   * Processes events, starting with the given one, until the sequence has ended.
   *
   * @param event the first event to be processed
   */
  private void processEvent(ServiceJob event) throws VciException, InterruptedException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException {
    logger.info("Event processing started.");

    // Blocks until the sequence ends or an exception leaves the loop.
    enqueue(event);

    logger.info("Entering sequence event loop.");
    boolean stop = false;

    try {
      while (!stop) {
        stop = processNextEvent();
      }
    } finally {
      if (this.session != null) {
        Controller openSession = this.session;
        this.session = null;
        openSession.stop();
      }
    }

    logger.info("Leaving sequence event loop.");
  }

  /**
   * - Puts an Event to the current queue for later processing
   */
  private void enqueue(ServiceJob NextEvent) {
    eventQueue.add(NextEvent);
  }

  /**
   * - Pushes a new queue that starts with the cleanup event of the given ID
   */
  private void runCleanup(Integer eventID) {
    // A null ID means no cleanup is defined, so nothing is pushed. The pushed queue runs before
    // the rest of the current queue, and its end node pops it again.
    if (eventID != null) {
      logger.info("Processing cleanupcall started!");
      Queue cleanupQueue = new PriorityBlockingQueue();
      ServiceJob tempEvent = getEvent(eventID.intValue());
      cleanupQueue.add(tempEvent);
      queueStack.push(cleanupQueue);
      logger.info("Processing cleanupcall done!");
    }
  }

  /**
   * Runs only when parameters were set since the last start. Values are added only when a new
   * controller is opened; an existing one is executed as it is. Nulling the list makes the next
   * start skip this step.
   */
  private void prepareSession() throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException {
    if (this.pendingParameters != null) {
      if (this.session == null) {
        this.session = ((ActualValueService) environment.getService(ActualValueService.class)).getController();

        for (Iterator it = this.pendingParameters.iterator(); it.hasNext(); ) {
          this.session.register((ActualValue) it.next());
        }
      }

      this.session.start();
      evaluator = new PollingAction(session, pendingParameters);
      this.pendingParameters = null;
    }
  }

  /**
   * - Clears the complete internal context for the SequenceEvaluation
   */
  private void cleanup() throws VciException, InterruptedException, ValidationException, WrappedException, AvCalcException {
    logger.info("Engine cleanup");
    // Result entries must be copied before the context is cleared below; every key starting with
    // RESULT is kept, e.g. RESULT_CODE.
    Map context = this.context;
    results.clear();

    for (Iterator iterator = context.entrySet().iterator(); iterator.hasNext(); ) {
      Map.Entry entry = (Map.Entry) iterator.next();
      String key = (String) entry.getKey();

      if (key.startsWith("RESULT")) {
        results.put(key, entry.getValue());
      }
    }

    if (temporaryContext.size() > 0) {
      logger.warn("Temporary context for repeatvalue not empty!");
    }

    this.context.clear();
    this.temporaryContext.clear();
    this.timeouts.clear();

    if (session != null) {
      session.stop();
      this.session = null;
    }

    logger.info("Event processing finished.");
    // Compares the channel config now with the one captured at construction; a null on either side
    // skips the check. The state is already cleared when this throws.
    CllChannel currentConnection = environment.getSession().getCll();

    if ((currentConnection != null) && (connection != null) && (currentConnection.getConfig() != null) && (connection.getConfig() != null) &&
        !currentConnection.getConfig().equals(connection.getConfig())) {
      throw new ValidationException("Wrong cll connected after exiting sequence");
    }
  }

  /**
   * Resets the whole Engine.
   */
  private void reset() {
    // Gives each run a fresh timeout map and region list and drops the evaluator; prepareSession
    // sets it again.
    logger.info("Engine reset");
    interrupted = false;

    while (queueStack.size() > 1) {
      queueStack.pop();
    }

    eventQueue = (Queue) queueStack.peek();
    eventQueue.clear();
    timeouts = new HashMap();
    escapeRegions = new ArrayList();
    evaluator = null;
  }

  /**
   * Processes one event. Returns true when the sequence has ended.
   */
  final boolean processNextEvent() throws VciException, InterruptedException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException {
    // Order per call: handle an interrupt, take a pending exit, poll the evaluator, then either
    // fire a due timeout or advance the event.
    ServiceJob nextEvent = dequeue();

    // On interrupt the dequeued event is dropped. The current queue keeps only an ESCAPED end
    // node, and a cleanup queue is pushed for each escape region. The last one pushed is read
    // first, so regions clean up in reverse order of registration and the end node runs last.
    if (interrupted) {
      logger.info("Event processing interrupted.");
      interrupted = false;

      Iterator iterator = escapeRegions.iterator();
      // clear queue
      eventQueue.clear();
      enqueue(new EndNode(new IntValue("ESCAPED")));

      while (iterator.hasNext()) {
        IntegerValue element = (IntegerValue) iterator.next();
        logger.info("Entering escape region cleanup");
        runCleanup(element.flags);
      }

      nextEvent = dequeue();
    }

    // Logged only when the description changes, so an event that keeps returning itself while it
    // waits logs once.
    String description = nextEvent.getClass().getCanonicalName() + "(" + nextEvent.getName() + ")";

    if (!description.equals(lastEventDescription)) {
      lastEventDescription = description;

      logger.info("Consuming event: " + lastEventDescription + " (Active timeouts: " + timeouts.size() + ")");
    }

    if (pendingExit != null) {
      nextEvent = pendingExit;
      pendingExit = null;
    }

    if (evaluator != null) {
      evaluator.execute((DiagnosticContext) this);
    }

    // Uses wall-clock milliseconds, the same clock handleEvent uses for the deadlines.
    IntTermPair timeoutEvent = pollTimeout(System.currentTimeMillis());
    ServiceJob nextElement;

    if (timeoutEvent == null) {
      // No timeout event. Time-out triggers can be ignored.
      long time1 = System.nanoTime();
      nextElement = nextEvent.execute(this);
      this.elapsedTime = System.nanoTime() - time1;
    }
    else {
      // Timeout event. Ongoing event reached max. time. Abort and continue with next.
      logger.info("Timeout interrupt at sequence!!");
      // The current event is not advanced. Its timeout cleanup runs first, and the timeout's exit
      // event waits underneath it.
      runCleanup(timeoutEvent.flags);
      nextElement = getEvent(timeoutEvent.count);
      logger.info("Timeout processed, now continuing at timeout exit");
    }

    // An end node pops a finished cleanup queue and resumes beneath it; at the bottom queue the
    // run ends. Any other event returning null is an error, unless an interrupt arrived meanwhile,
    // which the next call handles.
    if (nextElement == null) {
      logger.info("NextEvent == NULL");

      if (nextEvent instanceof EndNode) {
        if (queueStack.size() > 1) {
          queueStack.pop();
          nextElement = dequeue();
        }
        else {
          cleanup();
          return true;
        }
      }
      else {
        if (!interrupted) {
          throw new EngineException("Unexpected end of sequence");
        }

        return false;
      }
    }

    enqueue(nextElement);
    return false;
  }

  /**
   * - Retrieves the next event from the queue on top of the stack.
   */
  private ServiceJob dequeue() {
    // Re-reads the top of the stack so that a queue pushed or popped since the last call takes
    // effect.
    eventQueue = (Queue) queueStack.peek();
    return (ServiceJob) eventQueue.poll();
  }

  /**
   * Creates the event for the element with the given ID.
   *
   * @param eventID ID of the element
   */
  @Override
  public final ServiceJob getEvent(int eventID) {
    // Null when the element's type is unknown to EventFactory.
    return EventFactory.create(elementProvider.getElement(eventID));
  }

  @Override
  public final void interrupt() {
    logger.info("Received interrupt from caller.");
    // Only sets a volatile flag; the running loop acts on it at the start of its next event.
    interrupted = true;
  }

  @Override
  public final void setElementProvider(ParameterLookup elementProvider) {
    this.elementProvider = elementProvider;
  }

  /**
   * Publishes the given interaction to the listener. When the interaction differs from the current one, the listener
   * is told about the change first.
   *
   * @param nextInteraction reference to the next to be published InteractionNode element
   */
  @Override
  public final void setInteraction(InteractionNodeExecutor nextInteraction) {
    InteractionNodeExecutor currentInteraction = this.currentInteraction;

    // The listener always gets onScreenChanged; onScreenExit is sent only when the node differs
    // from the current one.
    if ((currentInteraction == null) || !nextInteraction.config.equals(currentInteraction.config)) {
      this.currentInteraction = nextInteraction;

      listener.onScreenExit(nextInteraction.screen);
    }

    listener.onScreenChanged(nextInteraction.screen);
  }

  /**
   * Gets called when the state was changed to a new one. Publishes the new state to the listener.
   *
   * @param currentState current state in the flow
   * @param nextState    next to be published state
   */
  @Override
  public final void connect(StateTransition.State currentState, StateTransition.State nextState) {
    listener.onSelectionChanged(currentState, nextState);
  }

  @Override
  public final void handleEvent(IntPairBase event) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException, EcuException {
    if (event instanceof IntTermPair) {
      IntTermPair newEvent = (IntTermPair) event;
      // The term gives a delay in ms; intValue drops any fraction. At time T=1000 a value of 5000
      // sets the deadline 6000. A negative value registers nothing.
      TermValue timeout = evaluateTerm(newEvent.term);
      int timeValue = timeout.asDecimal().intValue();

      if (timeValue >= 0) {
        long duration = timeValue + System.currentTimeMillis();

        timeouts.put(Long.valueOf(duration), newEvent);
      }
    }
    else if (event instanceof IntegerValue) {
      IntegerValue newEvent = (IntegerValue) event;

      // Only regions that name a cleanup event are tracked, since the interrupt only runs their
      // cleanup.
      if (newEvent.flags != null) {
        escapeRegions.add(newEvent);
      }
    }
    else if (event instanceof EnumTermHolder) {
      EnumTermHolder selector = (EnumTermHolder) event;
      ComSettings.ComControllerType type = (selector.kind);
      // Takes effect at the next PageLoader.load, which fetchValues triggers.
      this.pageLoader.pageType = type;
    }
  }

  @Override
  public final void startEvent(Integer event) throws VciException, InterruptedException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException {
    ServiceJob ongoingEvent = getEvent(event.intValue());

    if (ongoingEvent == null) {
      throw new EngineException("Event with ID couldn't be found " + event);
    }

    // Reset must come before prepareSession, because reset drops the evaluator that prepareSession
    // creates.
    reset();
    prepareSession();
    processEvent(ongoingEvent);
  }

  @Override
  public final void startSequence(String name) throws VciException, InterruptedException, ValidationException, WrappedException, EngineException, AvCalcException, EcuException {
    ServiceJob startEvent = EventFactory.create(elementProvider.getExpression(name, environment.getName()));

    if (startEvent == null) {
      throw new EngineException("No StartEvent for sequence " + name);
    }

    reset();
    prepareSession();
    processEvent(startEvent);
  }

  @Override
  public final void setVariable(String key, TermValue value) {
    context.put(key, value);
  }

  @Override
  public final void setPendingParameters(List parameterNames) {
    this.pendingParameters = parameterNames;
  }

  @Override
  public final void handleInteractionResponse(Interaction dialog) throws EngineException {
    // Requires an interaction to have been published first; the response must carry its screen ID.
    if (dialog.getCount() != currentInteraction.screen.getId()) {
      throw new EngineException("Invalid interaction response provided. Interaction ID mismatch!");
    }

    Integer nextEvent;

    if (dialog.getType() == Interaction.DialogType.INTERACTION_EXIT) {
      UserAction mappingName = dialog.getAction();
      nextEvent = (Integer) currentInteraction.interactionTargets.get(InteractionType.valueOf(mappingName.name()));

      if (nextEvent == null) {
        throw new EngineException("Invalid exit chosen for current interaction: " + mappingName);
      }

      ServiceJob event = getEvent(nextEvent.intValue());
      // The exit is not run here; the event loop takes it on its next call.
      pendingExit = new ExitEvent(mappingName, event);
    }
    else if (dialog.getType() == Interaction.DialogType.INPUT_TEXT) {
      for (Iterator i = dialog.getEntries().iterator(); i.hasNext(); ) {
        FieldElement screenField = (FieldElement) i.next();
        // Stored per field as node name, underscore, field owner name; e.g. node LOGIN and field
        // USER give LOGIN_USER.
        String variableName = currentInteraction.config.name + "_" + screenField.parent.name;
        context.put(variableName, new TermValue(screenField.value.getText()));
      }
    }
    else if (dialog.getType() == Interaction.DialogType.SELECTION) {
      ListElement selection = dialog.getElement();
      logger.info("Interaction >> Selection: Index " + selection.index);
      // For node N, owner LIST and id 3 this writes N_LIST_3_INDEX, N_LIST_3_ITEM and
      // N_LIST_3_SIZE.
      String prefixedVariableName =
          currentInteraction.config.name + "_" + selection.parent.name + "_" + selection.id;
      context.put(prefixedVariableName + "_INDEX", new TermValue(BigDecimal.valueOf(selection.index)));
      context.put(prefixedVariableName + "_ITEM", new TermValue(selection.current.getText()));
      context.put(prefixedVariableName + "_SIZE", new TermValue(BigDecimal.valueOf(selection.items.size())));
    }
  }

  @Override
  public final void setNotifier(EcuException error) {
    listener.onError(error);
  }

  @Override
  public final void setPaused(boolean isPaused) {
    paused = isPaused;
  }

  /**
   * Returns the context entries whose keys start with RESULT, saved at the end of the last run.
   *
   * @return Map of result values, where key is name of result and value is the result value.
   */
  @Override
  public final Map getResults() {
    return results;
  }

  @Override
  public final Check stepFromEvent(Integer event) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException {
    // Unlike startEvent, this runs no loop; each step() on the returned object processes one
    // event.
    ServiceJob ongoingEvent = getEvent(event.intValue());

    if (ongoingEvent == null) {
      throw new EngineException("Event with ID couldn't be found " + event);
    }

    reset();
    prepareSession();
    enqueue(ongoingEvent);
    return new IdStepper(this, this);
  }

  @Override
  public final Check stepFromSequence(String name) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException {
    ServiceJob startEvent = EventFactory.create(elementProvider.getExpression(name, environment.getName()));

    if (startEvent == null) {
      throw new EngineException("No StartEvent for sequence " + name);
    }

    reset();
    prepareSession();
    enqueue(startEvent);
    return new NameStepper(this, this);
  }

  @Override
  public final void cancelEvent(IntPairBase cancelEvent) throws VciException, InterruptedException, WrappedException, AvCalcException {
    if (cancelEvent instanceof IntTermPair) {
      IntTermPair oldEvent = (IntTermPair) cancelEvent;
      // Drops every pending timeout with the same rank, then runs the cancelled event's cleanup.
      Iterator timeoutIterator = timeouts.values().iterator();

      while (timeoutIterator.hasNext()) {
        IntTermPair timeout = (IntTermPair) timeoutIterator.next();

        if (timeout.rank == oldEvent.rank) {
          timeoutIterator.remove();
        }
      }

      runCleanup(oldEvent.flags);
    }
    else if (cancelEvent instanceof IntegerValue) {
      IntegerValue oldEvent = (IntegerValue) cancelEvent;
      boolean cleanup = false;

      if (oldEvent.flags != null) {
        cleanup = true;
        // Removes only the first region with the same rank. Cleanup runs only when the cancelled
        // region names a cleanup event.
        Iterator region = escapeRegions.iterator();

        while (region.hasNext()) {
          IntegerValue regionEvent = (IntegerValue) region.next();

          if (regionEvent.rank == oldEvent.rank) {
            region.remove();
            break;
          }
        }
      }

      if (cleanup) {
        runCleanup(oldEvent.flags);
      }
    }
    else if (cancelEvent instanceof EnumTermHolder) {
      this.pageLoader.reset();
      this.pageLoader.pageType = null;
    }
  }

  @Override
  public final void publishValues(List values) {
    listener.onItemsChanged(values);
  }

  @Override
  public final Invocable createFunction(String name) throws EngineException {
    // The factory is looked up again on every call.
    this.functionFactory = (FunctionFactory) serviceLocator.getExtension(FunctionFactory.class);
    return this.functionFactory.create(name, this, environment);
  }

  @Override
  public final Variant getEnvironment() {
    return environment;
  }

  /**
   * Publishes the results of Array value row changes to listener.
   *
   * @param rows rows to publish
   */
  @Override
  public final void updateValues(List rows) {
    listener.onListChanged(rows);
  }

  @Override
  public final Map fetchValues(List parameterNames) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException {
    PageLoader loader = this.pageLoader;
    Map result = null;

    if (parameterNames != null) {
      // A reload happens only when a requested name is missing from the loaded ones. With A and B
      // loaded and only A requested, nothing is reloaded and the result still holds B.
      List onlyNew = new ArrayList();
      onlyNew.addAll(parameterNames);

      for (Iterator iterator = loader.pageMap.values().iterator(); iterator.hasNext(); ) {
        ActualValue param = (ActualValue) iterator.next();
        onlyNew.remove(param.getName());
      }

      boolean recreate = onlyNew.size() > 0;

      if (recreate) {
        loader.load(parameterNames);
      }

      // A page controller reads everything in one start; without one, each value is refreshed on
      // its own.
      if (loader.page != null) {
        loader.page.start();
      }
      else {
        for (Iterator iterator = loader.pageMap.values().iterator(); iterator.hasNext(); ) {
          ActualValue param = (ActualValue) iterator.next();
          param.applyPreParams();
        }
      }

      // The loader's own map is returned, so a later load changes what the caller holds. Null
      // parameterNames yield null.
      result = loader.pageMap;
    }

    return result;
  }

  @Override
  public final boolean isDebugMode() {
    return debugMode;
  }

  @Override
  public final Map getContext() {
    return context;
  }

  @Override
  public final Map getTemporaryContext() {
    return temporaryContext;
  }

  @Override
  public final long getElapsedTime() {
    return elapsedTime;
  }

  @Override
  public final void stop() {
    interrupt();
  }

  @Override
  public final Settings getSettings() {
    return settings;
  }

  @Override
  public final boolean isPaused() {
    return paused;
  }

  /**
   * Evaluates a term of an engine event; evaluation errors the engine does not know are passed on
   * as EngineException.
   */
  private TermValue evaluateTerm(Term term) throws VciException, InterruptedException, WrappedException, EngineException {
    try {
      return TermEvaluator.evaluate(term, this, null);
    } catch (ProcessException e) {
      throw new EngineException(e.getMessage(), e);
    }
  }

  @Override
  public final ExecutionStep jumpTo(int index) {
    return (ExecutionStep) getEvent(index);
  }

  @Override
  public final Map getVariables() {
    return context;
  }

  @Override
  public final Map getValues() {
    return context;
  }

  @Override
  public final Map getMap(List names) throws VciException, InterruptedException, CopException, ProcessException {
    try {
      return fetchValues(names);
    } catch (WrappedException e) {
      throw e instanceof CopException ? (CopException) e : new CopException(e.getMessage(), e);
    } catch (EngineException e) {
      throw new ProcessException(e.getMessage(), e);
    } catch (AvCalcException e) {
      throw new ProcessException(e.getMessage(), e);
    }
  }

  @Override
  public final Variant getVariant() {
    return environment;
  }

  @Override
  public final boolean isOverrideEnabled() {
    return debugMode;
  }

  @Override
  public final Invocable getFunction(String name) throws ConfigurationException {
    try {
      return createFunction(name);
    } catch (EngineException e) {
      throw new ConfigurationException(e.getMessage(), e);
    }
  }

  @Override
  public final void assign(List assignments)
      throws VciException, InterruptedException, CopException, ConfigurationException, NodeConfigurationException, ProcessException {
    for (Iterator it = assignments.iterator(); it.hasNext(); ) {
      TermEvaluator.evaluate((Term) it.next(), this, null);
    }
  }

  @Override
  public final void delay(long millis) throws InterruptedException {
    Thread.sleep(millis);
  }

  @Override
  public final void cancel() {
    stop();
  }

  @Override
  public final void queueItems(List items) {
    publishValues(items);
  }

  @Override
  public final void setTable(List rows) {
    updateValues(rows);
  }

  @Override
  public final void recordStep(InteractionNodeExecutor step) {
    setInteraction(step);
  }

  @Override
  public final void setState(StateTransition.State from, StateTransition.State to) {
    connect(from, to);
  }

  @Override
  public final void reportError(EcuException error) {
    setNotifier(error);
  }

  @Override
  public final boolean isCollecting() {
    return debugMode;
  }

  @Override
  public final void recordActuals(List values) {
    publishValues(values);
  }
}
