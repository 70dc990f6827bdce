/*
 * Builds a screen model for a user interaction. Each run evaluates the configured result blocks
 * into groups of value, field, list and text elements. It then registers the enabled user actions
 * together with their targets, and records the node with the context. Expressions see a copy of
 * the map named by mapKey. Some results are also published as context variables, but only when
 * those names are not set yet, so values already stored survive rebuilds of the screen.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InteractionNodeExecutor extends ExecutionNode {

	ListBinding config = null;
	/**
	 * Replaced on every run; registerInteractions writes into it, so it must be created first.
	 */
	InteractionStep screen;
	/**
	 * Maps each enabled InteractionType to the target configured for it in the interaction
	 * mapping.
	 */
	Map interactionTargets = new HashMap();
	/**
	 * Replaced only when the config names a mapKey; otherwise it keeps its earlier content, which
	 * starts empty.
	 */
	Map mapValues = new HashMap();

	public InteractionNodeExecutor(NamedBase config) {
		this.config = (ListBinding) config;
	}

	private List buildResults(CodingContext context, Map values)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, NodeConfigurationException, ProcessException {
		List groups = new ArrayList();
		for (Iterator it = config.resultBlocks.iterator(); it.hasNext();) {
			ResultBlock block = (ResultBlock) it.next();

			boolean conditionResult = false;
			// A block with no condition counts as false and is skipped, so only blocks whose
			// condition is set and true produce a group.
			if (block.condition != null) {
				conditionResult = TermEvaluator
					.evaluate(block.condition, context, values).asBoolean();
			}

			if (conditionResult) {
				Container group = new Container();
				group.name = block.name;

				for (Iterator itemIt = block.items.iterator(); itemIt.hasNext();) {
					TermHolder resultItem = (TermHolder) itemIt.next();

					if (resultItem instanceof EmptyTermHolder) {
						EmptyTermHolder readValue = (EmptyTermHolder) resultItem;
						String label = readValue.name;
						TermValue value = TermEvaluator.evaluate(
							readValue.term, context, values);
						ValueElement entry = new ValueElement();

						entry.id = label;
						entry.value = toTextValue(context, value);
						group.addChild(entry);

					} else if (resultItem instanceof StockSettings) {
						StockSettings selectItem = (StockSettings) resultItem;
						String label = selectItem.name;
						Term expression = selectItem.term;
						FieldElement field = new FieldElement();
						field.id = label;
						// Index and type come straight from the config; only the value is
						// evaluated.
						field.index = selectItem.quantity;
						field.type = selectItem.mode;

						if (expression != null) {
							field.value = toTextValue(context, TermEvaluator
								.evaluate(expression, context, values));
							String variableName = config.name + "_" + field.id;
							Map variables = context.getVariables();
							
							// The first value seen is stored, e.g. node "S" and field "F" give
							// "S_F". Later runs leave an existing value untouched.
							if (variables.get(variableName) == null) {
								variables.put(variableName, new TermValue(field
									.value.getText()));
							}
						}
						group.addChild(field);

					} else if (resultItem instanceof TermTriple) {
						addInteractionItem(context, values, group, resultItem);

					} else {
						// Any other holder shows its term's text as written; the term is not
						// evaluated.
						TermHolder setItem = resultItem;
						TextElement resultTag = new TextElement();
						resultTag.id = setItem.name;
						resultTag.text = setItem.term.toString();
						group.addChild(resultTag);

					}
				}
				groups.add(group);
			}
		}
		return groups;
	}

	private static List evaluateList(Term expression, CodingContext context,
		Map dataMap)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, NodeConfigurationException, ProcessException {
		List items = new ArrayList();

		TermValue execValue = TermEvaluator.evaluate(expression, context,
			dataMap);
		// The expression must evaluate to a list; each element becomes one text entry.
		List subList = execValue.asList();

		for (Iterator it = subList.iterator(); it.hasNext();) {
			TermValue subItem = (TermValue) it.next();
			items.add(toTextValue(context, subItem));
		}
		return items;
	}

	private static TextReference toTextValue(CodingContext context, TermValue value) {
		TextReference result;

		// A value that already holds a TextReference is used as it is; anything else is turned
		// into a string and wrapped in a ValueImpl built from the settings and the ECU.
		if (value.value instanceof TextReference) {
			result = (TextReference) value.value;
		} else {
			String text = value.asString();
			result = new ValueImpl(context.getSettings(), context.getVariant()
				.getEcu().getEcu(), text);
		}
		return result;
	}

	private void addInteractionItem(CodingContext context, Map dataMap,
		Container group, TermHolder resultItem)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, NodeConfigurationException, ProcessException {

		TermTriple listItem = (TermTriple) resultItem;
		String label = listItem.name;

		// analyze expressions: list items
		List dynamicList;

		// Item, selection and highlight expressions all come from the same DualListNode held in
		// the list item's term.
		DualListNode def = (DualListNode) listItem.term;
		dynamicList = def.items;

		List items = new ArrayList();

		for (Iterator gen = dynamicList.iterator(); gen.hasNext();) {

			Term fixed = (Term) gen.next();
			if (fixed instanceof StringNode) {
				items.addAll(evaluateList(fixed, context, dataMap));
			} else if (fixed instanceof CommandNode) {
				CommandNode link = (CommandNode) fixed;
				String command = link.command.toString();

				// These three commands produce a single entry, while other commands and StringNode
				// terms are expanded as lists; any other term also gives one entry.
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

		def = (DualListNode) listItem.term;
		selectList = def.tags;

		booleanList = new ArrayList();

		for (Iterator pre = selectList.iterator(); pre.hasNext();) {
			Term precondition = (Term) pre.next();
			// A null selection term leaves a null entry, so selected keeps the same positions as
			// tags.
			if (precondition != null) {
				booleanList.add(Boolean.valueOf(TermEvaluator.evaluate(
					precondition, context, dataMap).asBoolean()));
			} else
				booleanList.add(null);
		}

		List highlightedList;
		List highlightExpressions;

		def = (DualListNode) listItem.term;
		highlightExpressions = def.ids;
		highlightedList = new ArrayList();

		// Unlike the selection terms, every highlight term is evaluated, with no null check.
		for (Iterator pre = highlightExpressions.iterator(); pre.hasNext();) {
			Term precondition = (Term) pre.next();
			highlightedList.add(Boolean.valueOf(TermEvaluator.evaluate(
				precondition, context, dataMap).asBoolean()));
		}

		ListElement listResult = new ListElement();
		listResult.id = label;
		listResult.items = items;
		listResult.highlighted = highlightedList;
		listResult.selected = booleanList;

		// Both the selected index and the page number truncate any fraction, e.g. 2.7 becomes 2.
		int selectedIndex = TermEvaluator
			.evaluate(listItem.third, context, dataMap).asDecimal()
			.intValue();
		listResult.select(selectedIndex);

		int page = TermEvaluator.evaluate(listItem.first, context, dataMap)
			.asDecimal().intValue();
		listResult.page = page;
		Term precondition = listItem.second;
		boolean enabled = TermEvaluator.evaluate(precondition, context, dataMap)
			.asBoolean();

		listResult.enabled = enabled;

		group.addChild(listResult);

		// The group's name is read through listResult.parent after the list is added to the group.
		// For example, node "N", group "G" and list "L" give the prefix "N_G_L".
		String variableName = config.name + "_" + listResult.parent.name + "_"
			+ (listResult.id);

		Map variables = context.getVariables();
		// Only a missing _INDEX entry triggers the write, and then all three values are set
		// together: the list's index, its current item's text and the item count.
		if (!variables.containsKey(variableName + "_INDEX")) {
			variables.put(variableName + "_INDEX", new TermValue(BigDecimal
				.valueOf(listResult.index)));
			variables.put(variableName + "_ITEM", new TermValue(listResult.current
				.getText()));
			variables.put(variableName + "_SIZE", new TermValue(BigDecimal
				.valueOf(listResult.items.size())));
		}
	}

	private static List evaluateSingle(Term expression, CodingContext context,
		Map dataMap)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, NodeConfigurationException, ProcessException {
		List items = new ArrayList();
		TermValue execValue = TermEvaluator.evaluate(expression, context,
			dataMap);
		items.add(toTextValue(context, execValue));
		return items;
	}

	private void registerInteractions(CodingContext context, Map dataMap)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, NodeConfigurationException, ProcessException {

		for (Iterator it = config.interactions.iterator(); it.hasNext();) {
			IntTermPair mapping = (IntTermPair) it.next();

			boolean enabled = TermEvaluator
				.evaluate(mapping.term, context, dataMap).asBoolean();

			if (enabled) {
				InteractionType type;
				switch (mapping.count) {
					// Each accepted count is a single power of two from 1 to 2048 and maps to one
					// type. Any other value, such as 3, fails the configuration.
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
						"Invalid interaction type occured: " + mapping.count);
				}

				interactionTargets.put(type, mapping.value);

				// The user action is found by the type's name, so UserAction needs a constant with
				// the same name; Enum.valueOf throws otherwise.
				screen.options.add(UserAction.valueOf(type.name()));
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
		ConfigurationException, NodeConfigurationException, ProcessException {

		// build screen model
		screen = new InteractionStep();
		screen.index = config.index;
		screen.text = config.text;

		if (config.mapKey != null) {
			mapValues = context.getMap(config.mapKey);
		}
		// Evaluations receive this copy, not mapValues itself.
		Map copy = new HashMap(mapValues);

		List children = buildResults(context, copy);

		registerInteractions(context, copy);

		screen.setChildren(children);

		// The node is recorded only after the screen has its children and options.
		context.recordStep(this);

		ExecutionStep nextStep;
		// A next value of 0 counts as no target; the node then returns a new IdleNode, so the
		// engine stays idle instead of moving on.
		if (config.nextNode != null && config.nextNode.next != 0) {
			nextStep = context.jumpTo(config.nextNode.next);
		} else {
			nextStep = new IdleNode();
		}

		return nextStep;
	}
}
