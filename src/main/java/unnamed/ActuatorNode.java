/*
 * Runs an actuator job as a step that the engine calls repeatedly. The first call looks up the
 * named job in the variant's ActuatorService and starts it with a listener. Later calls poll the
 * job until it finishes, then jump to the success or failure branch. The started process is the
 * state kept between calls, where null means no job is running, and the listeners report ECU
 * errors back through succeeded and storeStatus.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

public class ActuatorNode extends ExecutionNode {

	ActuatorConfig config = null;
	/**
	 * Non-null while a job is running; run uses it to choose between starting the job and polling
	 * it.
	 */
	Condition process = null;
	/**
	 * Set to true when a job starts and cleared by a listener's onError; read once the job has
	 * finished.
	 */
	boolean succeeded;

	public ActuatorNode(NamedBase config) {
		this.config = (ActuatorConfig) config;
	}

	@Override
	public final String getName() {
		return config.name;
	}

	protected final void storeStatus(CodingContext context,
		EcuException exception) {
		// When the variant has no value pair for the exception, no variables are written.
		// Otherwise both texts go under names built from the actuator name, e.g. actuator "A1"
		// gives "A1_NROTAB_StatusText" and "A1_NROTAB_InfoText".
		ValuePair pair = context.getVariant().getValuePair(exception);

		if (pair != null) {
			context.getVariables().put(config.actuatorName + "_NROTAB_StatusText",
				new TermValue(pair.first.getText()));
			context.getVariables().put(config.actuatorName + "_NROTAB_InfoText",
				new TermValue(pair.second.getText()));
		}
	}

	@Override
	public final ExecutionStep run(CodingContext context)
		throws VciException, InterruptedException, ResourceException,
		CopException, ConfigurationException, NodeConfigurationException, ProcessException {
		// Returning this keeps the node as the current step, so the engine calls run again to poll
		// the job.
		ExecutionStep result = this;

		if (process == null) {
			try {
			// get the actuator
			Variant variant = context.getVariant();
			ActuatorService actService = (ActuatorService) variant
				.getService(ActuatorService.class);
			String actuatorName = config.actuatorName;
			JobRunner actuator = actService.getJob(actuatorName);

			// Reset before each start so that a failure from an earlier run does not carry over
			// into this one.
			succeeded = true;
			if (actuator == null) {
				throw new ConfigurationException("Actuator " + actuatorName
					+ "not found in variant " + variant.getName());
			} else {

				// run
				switch (config.action) {
					// RUN creates a condition watched by the interaction listener, while DEINIT
					// prepares the job with the stop listener; any other action is rejected.
					case RUN:
						process = actuator.createCondition(new ActuatorInteractionListener(this,
							actuator, context));
						break;
					case DEINIT:
						process = actuator.prepare(new ActuatorStopListener(this,
							actuator, context));
						break;
					default:
						throw new ConfigurationException(
							"Unsupported action at actuatornode: " + config.action);
				}
			}

			// Either call can yield null, and that case is reported as an unsupported actuator
			// rather than being polled later.
			if (process == null) {
				throw new ConfigurationException("Actuator " + config.actuatorName
					+ " not supported at ActNode");
			}
			} catch (ConfigurationException | NodeConfigurationException | CopException e) {
				// These exceptions pass on unchanged and are not wrapped as ProcessException by
				// the handler below.
				throw e;
			} catch (WrappedException | EngineException e) {
				// Errors of the service lookup and of the start are passed on as ProcessException.
				throw new ProcessException(e.getMessage(), e);
			}

		} else {
			try {
				// poll returning true means the job finished; until then result stays this and the
				// node keeps polling.
				if (process.poll()) {
					process = null;
					logger.debug("ActNode finished with result: {}", succeeded);
					result = context.jumpTo(succeeded ? config.onSuccess.next
						: config.onFailure.next);
				}
			} catch (ProcessingException | AvCalcException | EcuException e) {
				// Dropping the process means a later call of this node starts the job afresh; the
				// current call goes to the failure branch.
				process = null;
				logger.error("Error during actuator processing: ", e);
				result = context.jumpTo(config.onFailure.next);

			} catch (ExecutionException e) {
				logger.warn("Precondition failed: ", e);

				// With ignorePrecondition set, the process is cleared but result stays this, so
				// the next call starts the job again instead of branching.
				if (config.ignorePrecondition) {
					process = null;
					// ignore precondition check and process
				} else {
					// treat as error
					result = context.jumpTo(config.onFailure.next);
				}
			} catch (EngineException e) {
				// Other engine errors are logged and then fail the step as a ProcessException.
				logger.error("Error during actuator processing: ", e);
				throw new ProcessException(e.getMessage(), e);
			}
		}

		return result;
	}

}
