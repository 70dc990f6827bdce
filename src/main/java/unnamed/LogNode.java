package unnamed;

import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.Map;

/**
 * Evaluates the configured target expression against the map named by entries, logs the result and
 * stores it as a context variable named by description, then jumps to the next node.
 */
public class LogNode extends ExecutionNode {

	/**
	 * Declared again in this class, so this node logs through its own field rather than the
	 * inherited one.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());
	ActionSpec config = null;

	public LogNode(NamedBase config) {
		this.config = (ActionSpec) config;
	}

	@Override
	public final String getName() {
		return config.name;
	}

	@Override
	public final ExecutionStep run(CodingContext context)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, NodeConfigurationException, ProcessException {

		try {
			Map map = context.getMap(config.entries);
			TermValue value = TermEvaluator.evaluate(config.target, context,
				map);
			logger.debug(config.description + ": " + value.asString());
			// The description serves both as the log label and as the variable name.
			context.getVariables().put(config.description, value);
		} catch (CopException e) {
			// With active set, an evaluation error stores the fixed text "@101" under the
			// description and the node still continues; otherwise the error propagates.
			if (config.active) {
				// ignore CopException
				context.getVariables().put(config.description,
					new TermValue("@101"));
			} else {
				throw e;
			}
		} catch (ProcessException e) {
			if (config.active) {
				// ignore ProcessException
				context.getVariables().put(config.description,
					new TermValue("@101"));
			} else {
				throw e;
			}
		}

		return context.jumpTo(config.next);
	}
}
