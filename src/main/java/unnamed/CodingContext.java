package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;
import java.util.Map;

/**
 * The context a sequence (coding, actuator or service workflow) runs in, as its elements see it:
 * the engine's DiagnosticContext with the calls the elements make. SequenceEngine implements it;
 * where a call is the same as one of DiagnosticContext, that one is named.
 */
public interface CodingContext extends DiagnosticContext {

	/** The step made from the element with the given id, to be run next (getEvent). */
	ExecutionStep jumpTo(int index);

	/** The sequence's variables by name (getContext). */
	Map getVariables();

	/** The values that expressions read by name: the sequence's variables (getContext). */
	Map getValues();

	/** The actual values with the given names, read from the ECU (fetchValues); null for null. */
	Map getMap(List names) throws VciException, InterruptedException, CopException, ProcessException;

	/** The ECU variant the sequence runs on (getEnvironment). */
	Variant getVariant();

	/** True when configured override values replace evaluated conditions (debug mode). */
	boolean isOverrideEnabled();

	/** The script function with the given name (createFunction). */
	Invocable getFunction(String name) throws ConfigurationException;

	/** Evaluates the assignment terms in order; each stores its value in the variables. */
	void assign(List assignments)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, NodeConfigurationException, ProcessException;

	void delay(long millis) throws InterruptedException;

	/** Interrupts the sequence (stop). */
	void cancel();

	/** Publishes the values to the listener (publishValues). */
	void queueItems(List items);

	/** Publishes the rows of a table to the listener (updateValues). */
	void setTable(List rows);

	/** Publishes the interaction's screen to the listener (setInteraction). */
	void recordStep(InteractionNodeExecutor step);

	/** Tells the listener of a change of state (connect). */
	void setState(StateTransition.State from, StateTransition.State to);

	/** Tells the listener of an ECU error (setNotifier). */
	void reportError(EcuException error);

	/** True when every actual value read is to be published (debug mode). */
	boolean isCollecting();

	/** Publishes the actual values read (publishValues). */
	void recordActuals(List values);
}
