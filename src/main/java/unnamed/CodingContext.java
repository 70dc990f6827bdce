package unnamed;

import java.util.List;
import java.util.Map;

/**
 * The context a sequence (coding, actuator or service workflow) runs in: its variables and
 * computed values, the ECU variant it talks to, and the control of the step order.
 */
public interface CodingContext {

	/** The step at the given index of the sequence, to be run next. */
	ExecutionStep jumpTo(int index);

	/** The sequence's variables by name. */
	Map getVariables();

	/** The values computed for the terms of the current step. */
	Map getValues();

	/** The named map (table) of the sequence. */
	Map getMap(String key);

	/** The ECU variant the sequence runs on. */
	Connection3 getVariant();

	/** True when configured override values replace evaluated conditions. */
	boolean isOverrideEnabled();

	/** The script function with the given name. */
	Invocable getFunction(String name);

	void assign(List assignments);

	void delay(long millis);

	void cancel();

	void queueItems(List items);

	void setTable(List rows);

	void recordStep(ExecutionStep step);
}
