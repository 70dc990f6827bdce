/*
 * Chooses between a positive and a negative branch. The result comes from a configured override
 * when the context allows overrides, or otherwise from evaluating the configured expression
 * against the map named by mapKey.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.Map;

public class DecisionNode extends ExecutionNode {

	ValueRule config = null;

	public DecisionNode(NamedBase config) {
		this.config = (ValueRule) config;
	}

	@Override
	public final String getName() {
		return config.name;
	}

	@Override
	public final ExecutionStep run(CodingContext context)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, NodeConfigurationException, ProcessException {

		boolean result;

		// The override applies only when it is both enabled in the context and set in the config;
		// otherwise the expression is evaluated.
		if (context.isOverrideEnabled() && config.overrideValue != null) {
			result = config.overrideValue.booleanValue();
		} else {
			try {
				Map map = context.getMap(config.mapKey);
				TermValue state = TermEvaluator.evaluate(config.expression,
					context, map);
				result = state.asBoolean();
			} catch (CopException e) {
				// With ignoreErrors set, a failed evaluation counts as false and takes the
				// negative branch instead of failing the step.
				if (config.ignoreErrors) {
					result = false;
				} else {
					throw e;
				}
			} catch (ProcessException e) {
				if (config.ignoreErrors) {
					result = false;
				} else {
					throw e;
				}
			}

		}

		ExecutionStep nextStep;
		if (result == true) {
			logger.debug("Decision result: positive");
			nextStep = context.jumpTo(config.onPositive.next);
		} else {
			logger.debug("Decision result: negative");
			nextStep = context.jumpTo(config.onNegative.next);
		}
		return nextStep;
	}
}
