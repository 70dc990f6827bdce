package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds a screen model from the result blocks and the enabled interactions, records it, then
 * continues with nextNode or idles.
 */
public class InteractionNodeExecutor extends ExecutionNode {

	InteractionConfig config = null;
	ScreenModel screen;
	/**
	 * Maps each enabled interaction type to its mapping value; filled by registerInteractions.
	 */
	Map interactionTargets = new HashMap();
	Map mapValues = new HashMap();

	public InteractionNodeExecutor(Node config) {
		this.config = (InteractionConfig) config;
	}

	/**
	 * Builds one group per block whose condition is true. A block without a condition is skipped,
	 * because conditionResult starts false.
	 */
	private List buildResults(CodingContext context, Map values)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, ConfigurationException2, ProcessException {
		List groups = new ArrayList();
		for (Iterator it = config.resultBlocks.iterator(); it.hasNext();) {
			ResultBlock block = (ResultBlock) it.next();

			boolean conditionResult = false;
			if (block.condition != null) {
				conditionResult = ExpressionEvaluator
					.evaluate(block.condition, context, values).asBoolean();
			}

			if (conditionResult) {
				ResultGroup group = new ResultGroup();
				group.name = block.name;

				for (Iterator itemIt = block.items.iterator(); itemIt.hasNext();) {
					ResultItem resultItem = (ResultItem) itemIt.next();

					if (resultItem instanceof ValueItem) {
						ValueItem readValue = (ValueItem) resultItem;
						String label = readValue.name;
						TermValue value = TermEvaluator.evaluate(
							readValue.expression, context, values);
						ResultEntry entry = new ResultEntry();

						entry.name = label;
						entry.value = toTextValue(context, value);
						group.addItem(entry);

					} else if (resultItem instanceof SelectItem) {
						SelectItem selectItem = (SelectItem) resultItem;
						String label = selectItem.name;
						Term expression = selectItem.expression;
						ResultField field = new ResultField();
						field.name = label;
						field.index = selectItem.quantity;
						field.type = selectItem.mode;

						if (expression != null) {
							field.value = toTextValue(context, ExpressionEvaluator
								.evaluate(expression, context, values));
							// The variable <config name>_<field name> is seeded only when absent,
							// so a value set earlier is kept when the screen is rebuilt.
							String variableName = config.name + "_" + field.name;
							Map variables = context.getVariables();
							
							if (variables.get(variableName) == null) {
								variables.put(variableName, new TermValue(field
									.value.getText()));
							}
						}
						group.addItem(field);

					} else if (resultItem instanceof InteractionItem) {
						addInteractionItem(context, values, group, resultItem);

					} else if (resultItem instanceof SetItem) {
						SetItem setItem = (SetItem) resultItem;
						ResultTag resultTag = new ResultTag();
						resultTag.name = setItem.name;
						// SetItem values are stored as text via toString, without evaluation.
						resultTag.text = setItem.value.toString();
						group.addItem(resultTag);

					}
				}
				groups.add(group);
			}
		}
		return groups;
	}

	/**
	 * Evaluates an expression that must yield a list and converts each element to a TextValue.
	 */
	private static List evaluateList(Term expression, CodingContext context,
		Map dataMap)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, ConfigurationException2, ProcessException {
		List items = new ArrayList();

		TermValue execValue = TermEvaluator.evaluate(expression, context,
			dataMap);
		List subList = execValue.asList();

		for (Iterator it = subList.iterator(); it.hasNext();) {
			TermValue subItem = (TermValue) it.next();
			items.add(toTextValue(context, subItem));
		}
		return items;
	}

	/**
	 * TextValues pass through unchanged. Any other value becomes an EcuRequest built from its
	 * string form and the ECU display name.
	 */
	private static TextValue toTextValue(CodingContext context, TermValue value) {
		TextValue result;

		if (value.value instanceof TextValue) {
			result = (TextValue) value.value;
		} else {
			String text = value.asString();
			result = new ValueImpl(context.getResourceLookup(), context.getVariant()
				.getEcu().getDisplayName(), text);
		}
		return result;
	}

	private void addInteractionItem(CodingContext context, Map dataMap,
		ResultGroup group, ResultItem resultItem)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, ConfigurationException2, ProcessException {

		InteractionItem listItem = (InteractionItem) resultItem;
		String label = listItem.name;

		// analyze expressions: list items
		List dynamicList;

		ListDefinition def = (ListDefinition) listItem.expression;
		dynamicList = def.items;

		List items = new ArrayList();

		// Direct reference links expand to lists, as do coding links other than CONFIGREAD,
		// CONFIGNAME and CONFIGCASE. Those three and all other expressions add exactly one item.
		for (Iterator gen = dynamicList.iterator(); gen.hasNext();) {

			Term fixed = (Term) gen.next();
			if (fixed instanceof DirectReferenceLink) {
				items.addAll(evaluateList(fixed, context, dataMap));
			} else if (fixed instanceof CodingLink) {
				CodingLink link = (CodingLink) fixed;
				String command = link.command.toString();

				if ("CONFIGREAD".equals(command) || "CONFIGNAME".equals(command)
					|| "CONFIGCASE".equals(command)) {
					items.addAll(evaluateSingle(fixed, context, dataMap));
				} else {
					items.addAll(evaluateList(fixed, context, dataMap));
				}
			} else
				items.addAll(evaluateSingle(fixed, context, dataMap));
		}

		// select items
		List booleanList;
		List selectList;

		def = (ListDefinition) listItem.expression;
		selectList = def.selected;

		booleanList = new ArrayList();

		for (Iterator pre = selectList.iterator(); pre.hasNext();) {
			Term precondition = (Term) pre.next();
			// A null selection expression adds null, so there is still one entry per selection
			// expression.
			if (precondition != null) {
				booleanList.add(Boolean.valueOf(TermEvaluator.evaluate(
					precondition, context, dataMap).asBoolean()));
			} else
				booleanList.add(null);
		}

		List highlightedList;
		List highlightExpressions;

		def = (ListDefinition) listItem.expression;
		highlightExpressions = def.highlighted;
		highlightedList = new ArrayList();

		// Each highlight expression is evaluated; unlike selection, there is no null case here.
		for (Iterator pre = highlightExpressions.iterator(); pre.hasNext();) {
			Term precondition = (Term) pre.next();
			highlightedList.add(Boolean.valueOf(TermEvaluator.evaluate(
				precondition, context, dataMap).asBoolean()));
		}

		InteractionResult listResult = new InteractionResult();
		listResult.name = label;
		listResult.items = items;
		listResult.highlighted = highlightedList;
		listResult.selected = booleanList;

		// intValue truncates the evaluated decimal, e.g. 2.7 gives index 2.
		int selectedIndex = ExpressionEvaluator
			.evaluate(listItem.index, context, dataMap).asDecimal()
			.intValue();
		listResult.select(selectedIndex);

		int page = TermEvaluator.evaluate(listItem.page, context, dataMap)
			.asDecimal().intValue();
		listResult.page = page;
		Term precondition = listItem.enabled;
		boolean enabled = TermEvaluator.evaluate(precondition, context, dataMap)
			.asBoolean();

		listResult.enabled = enabled;

		group.addItem(listResult);

		// Name is <config name>_<option name>_<list name>.
		String variableName = config.name + "_" + listResult.option.name + "_"
			+ (listResult.name);

		Map variables = context.getVariables();
		// The three variables are written only when _INDEX is absent, so rebuilding the screen
		// keeps the stored index, item and size. For example, a list with 3 items stores _SIZE 3
		// once.
		if (!variables.containsKey(variableName + "_INDEX")) {
			variables.put(variableName + "_INDEX", new TermValue(BigDecimal
				.valueOf(listResult.index)));
			variables.put(variableName + "_ITEM", new TermValue(listResult.current
				.getValue()));
			variables.put(variableName + "_SIZE", new TermValue(BigDecimal
				.valueOf(listResult.items.size())));
		}
	}

	private static List evaluateSingle(Term expression, CodingContext context,
		Map dataMap)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, ConfigurationException2, ProcessException {
		List items = new ArrayList();
		TermValue execValue = TermEvaluator.evaluate(expression, context,
			dataMap);
		items.add(toTextValue(context, execValue));
		return items;
	}

	/**
	 * Each enabled mapping's code must be one of the single-bit values 1 to 2048. Any other code,
	 * including combined bits such as 3, throws ConfigurationException.
	 */
	private void registerInteractions(CodingContext context, Map dataMap)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, ConfigurationException2, ProcessException {

		for (Iterator it = config.interactions.iterator(); it.hasNext();) {
			InteractionMapping mapping = (InteractionMapping) it.next();

			boolean enabled = ExpressionEvaluator
				.evaluate(mapping.condition, context, dataMap).asBoolean();

			if (enabled) {
				InteractionType type;
				switch (mapping.code) {
					case 1:
						type = InteractionType.YES;
						break;
					case 2:
						type = InteractionType.NO;
						break;
					case 4:
						type = InteractionType.CANCEL;
						break;
					case 8:
						type = InteractionType.BACKWARD;
						break;
					case 16:
						type = InteractionType.FORWARD;
						break;
					case 32:
						type = InteractionType.START;
						break;
					case 64:
						type = InteractionType.STOP;
						break;
					case 128:
						type = InteractionType.CONTINUE;
						break;
					case 256:
						type = InteractionType.PLUS;
						break;
					case 512:
						type = InteractionType.MINUS;
						break;
					case 1024:
						type = InteractionType.STORE;
						break;
					case 2048:
						type = InteractionType.ESC;
						break;
					default:
						type = null;
						break;
				}

				if (type == null) {
					throw new ConfigurationException(
						"Invalid interaction type occured: " + mapping.code);
				}

				// A later mapping with the same type replaces the earlier target.
				interactionTargets.put(type, mapping.value);

				screen.options.add(type);
			}
		}
	}

	@Override
	public final String getName() {
		return config.name;
	}

	@Override
	public final ExecutionStep run(CodingContext context)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, ConfigurationException2, ProcessException {

		// build screen model
		screen = new ScreenModel();
		screen.index = config.index;
		screen.text = config.text;

		// Without a map key, the map from an earlier run, or the initial empty map, is used.
		if (config.mapKey != null) {
			mapValues = context.getMap(config.mapKey);
		}
		// Evaluation gets a copy, so changes made during evaluation stay out of mapValues and the
		// context's map.
		Map copy = new HashMap(mapValues);

		List children = buildResults(context, copy);

		// Results are built before the interactions are registered on the screen.
		registerInteractions(context, copy);

		screen.setChildren(children);

		// Recorded only after the children and options are set.
		context.recordStep(this);

		ExecutionStep nextStep;
		// A next of 0 counts as no successor; the node then continues with an IdleNode.
		if (config.nextNode != null && config.nextNode.next != 0) {
			nextStep = context.jumpTo(config.nextNode.next);
		} else {
			nextStep = new IdleNode();
		}

		return nextStep;
	}
}
