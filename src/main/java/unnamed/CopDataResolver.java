/*
 * Drives selection of communication parameters from data-provider records and turns the choices
 * into ECU service requests. Records are fetched by index and cached in resolvedParams; indexStack
 * holds the chain of selected record indexes starting at 0, and indexMap holds the chosen child
 * per group, keyed from 1. collectValues and isComplete read those selections, and
 * validateComParams merges the chosen counts into the top record's stored values and sends one
 * request per output message. The records they read must already be cached, which
 * resolveIdentifiers does for currentIndex and its inputs.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CopDataResolver {

	/**
	 * Strings starting with "@" go to the settings' translate; others are looked up as a profile
	 * and formatted if found, else returned as given. value must be non-null, and a null result
	 * becomes the text "null".
	 */
	static String resolveText(DiagnosticContext diagnosticContext, String value) {
		String identifier = null;

		if (value.startsWith("@")) {
			identifier = diagnosticContext.getSettings().translate(value);
		} else {
			CountedValue countedValue = diagnosticContext.getEnvironment().getDataProvider()
					.getProfile(value);
			if (countedValue == null) {
				identifier = value;
			} else {
				identifier = diagnosticContext.getSettings().format(countedValue);
			}
		}
		if (identifier == null) {
			identifier = "null";
		}
		return identifier;
	}

	/**
	 * Builds a record named PARAMS with one child per entry, each value read as a base-10 integer
	 * to match the decimal strings validateComParams stores (for example "14" becomes 14); a null
	 * map yields no children, and a non-decimal value throws NumberFormatException.
	 */
	private static DataRecord buildParams(Map attributes) {
		DataRecord datarecord = new DataRecord("PARAMS");
		if (attributes != null) {
			for (Iterator iterator = attributes.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				datarecord.addChild(new DataRecord(key, new BigInteger(value, 10)));
			}
		}
		return datarecord;
	}

	int startIndex = 0;
	int currentIndex = 0;
	/**
	 * Resolved display name to record index, filled by resolveIdentifiers; a repeated name keeps
	 * the last index.
	 */
	Map nameToIndex = new HashMap();
	List paramNames = new ArrayList();
	/**
	 * Per-position replacements for titled values; a missing or null entry means the original
	 * value is used.
	 */
	List overrideNames = new ArrayList();
	/**
	 * Chain of selected record indexes; the first entry is the root, which collectValues skips.
	 */
	List indexStack = new ArrayList();
	/**
	 * Cache of records keyed by index alone, so a later call with another title reuses what is
	 * already cached.
	 */
	private Map resolvedParams = new HashMap();
	/**
	 * Selected child position for each group, keyed by group number starting at 1.
	 */
	Map indexMap = new HashMap();
	List history = new ArrayList();
	String label = "";

	/**
	 * Field initialisers run first, so the stack starts as [0], the initial currentIndex.
	 */
	public CopDataResolver() {
		indexStack.clear();
		indexStack.add(Integer.valueOf(currentIndex));
	}

	public final TermValue getOverrideNames() {
		List termValues;
		List list = overrideNames;
		termValues = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			termValues.add(new TermValue((String) iterator.next()));
		}
		return new TermValue(termValues);
	}

	/**
	 * Example: with overrideNames ["X"] and values ["a","b"], position 0 resolves "X" and position
	 * 1 resolves "b"; a null titledvalues yields an empty list.
	 */
	public final TermValue getResolvedNames(
			DiagnosticContext diagnosticcontext, TitledValues titledvalues) {
		List termValues = new ArrayList();
		if (titledvalues != null) {
			List list = titledvalues.values;
			for (int i = 0; i < list.size(); i++) {
				String text = overrideNames.size() <= i || overrideNames.get(i) == null ? resolveText(
						diagnosticcontext, (String) list.get(i))
						: resolveText(diagnosticcontext, (String) overrideNames
								.get(i));
				termValues.add(new TermValue(text));
			}
		}
		return new TermValue(termValues);
	}

	/**
	 * Needs one indexMap entry per group and no null entry: with two groups and indexMap {1=0} the
	 * result is false.
	 */
	public final TermValue isComplete(TitledValues titledvalues) {
		boolean complete = indexMap.size() == titledvalues.extras.size();
		for (Iterator iterator = indexMap.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if (entry.getValue() == null) {
				complete = false;
			}
		}

		return new TermValue(Boolean.valueOf(complete));
	}

	/**
	 * Needs a cached record for every stacked index and an indexMap entry for every group, as
	 * isComplete checks; stack names come first, then one resolved child label per group in group
	 * order.
	 */
	public final TermValue collectValues(TitledValues titledvalues,
			DiagnosticContext diagnosticcontext) {
		List termValues = new ArrayList();

		int stackSize = indexStack.size();
		List extras = titledvalues.extras;
		// find selected item in parameter selection histories
		for (int i = 1; i < stackSize; i++) {
			int selectedIndex = ((Integer) indexStack.get(i)).intValue();
			ListPair param = (ListPair) resolvedParams.get(Integer
					.valueOf(selectedIndex));
			termValues.add(new TermValue(resolveText(diagnosticcontext,
					param.name)));
		}

		// collect selected items based on grouped extras
		for (int i = 0; i < extras.size(); i++) {
			// get grouped items
			NamedGroup group = (NamedGroup) extras.get(i);
			// get selected index in group
			int selectedIndex = ((Integer) indexMap.get(Integer.valueOf(i + 1)))
					.intValue();
			// get selected item by selected index
			LabeledCount selectedItem = (LabeledCount) group.children
					.get(selectedIndex);
			termValues.add(new TermValue(resolveText(diagnosticcontext,
					selectedItem.label)));
		}

		return new TermValue(termValues);
	}

	/**
	 * selectedIndex is a 1-based group number, so 1 lists the resolved labels of the first group's
	 * children.
	 */
	public static TermValue resolveValues(int selectedIndex,
			TitledValues titledvalues, DiagnosticContext diagnosticcontext) {
		List termValues;
		termValues = new ArrayList();
		List children = ((NamedGroup) titledvalues.extras
				.get(selectedIndex - 1)).children;
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			termValues.add(new TermValue(resolveText(diagnosticcontext,
					((LabeledCount) iterator.next()).label)));
		}
		return new TermValue(termValues);
	}

	/**
	 * Resets paramNames, ensures the record for currentIndex is cached, then returns the resolved
	 * names of its input records, fetching and caching each one not yet seen.
	 */
	public final TermValue resolveIdentifiers(
			DiagnosticContext diagnosticcontext, TitledValues titledvalues) {
		List termValues;

		termValues = new ArrayList();

		paramNames.clear();
		// resolve current selection parameter tables
		if (!resolvedParams.containsKey(Integer.valueOf(currentIndex))) {
			NamedObject result = diagnosticcontext.getEnvironment().getDataProvider()
					.findRecord(Integer.valueOf(currentIndex), titledvalues.title);
			resolvedParams.put(Integer.valueOf(currentIndex), result);
		}
		ListPair current = (ListPair) resolvedParams.get(Integer
				.valueOf(currentIndex));

		for (Iterator iterator = current.inputs.iterator(); iterator.hasNext();) {
			Integer index;
			NamedObject param;

			index = (Integer) iterator.next();
			if (resolvedParams.containsKey(index)) {
				param = (ListPair) resolvedParams.get(index);
			} else {
				param = diagnosticcontext.getEnvironment().getDataProvider()
						.findRecord(index, titledvalues.title);
				resolvedParams.put(index, param);
			}
			String value = resolveText(diagnosticcontext, param.name);
			termValues.add(new TermValue(value));
			paramNames.add(value);
			nameToIndex.put(value, Integer.valueOf(index.intValue()));
		}

		return new TermValue(termValues);
	}
	
	/**
	 * Null context or values returns true without sending anything; otherwise the top stacked
	 * record must be cached, and each of its output messages becomes one request.
	 */
	public final TermValue validateComParams(DiagnosticContext diagnosticcontext,
			TitledValues titledvalues) throws VciException,
			InterruptedException, WrappedException, AvCalcException {
		boolean success;
		if (diagnosticcontext == null || titledvalues == null) {
			success = true;
			return new TermValue(Boolean.valueOf(success));
		}
		int size = indexStack.size();
		int index = ((Integer) indexStack.get(size - 1)).intValue();
		ListPair resolvedParam = (ListPair) resolvedParams.get(Integer
				.valueOf(index));
		List outList = resolvedParam.outputs;
		List sessionMessages = new ArrayList();
		List newMaps = new ArrayList();
		for (Iterator iterator = outList.iterator(); iterator.hasNext();) {
			SessionMessage message = (SessionMessage) iterator.next();
			Map map = message.properties;
			Map newMap = new HashMap();
			List extras = titledvalues.extras;

			for (Iterator iterator1 = map.entrySet().iterator(); iterator1
					.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator1.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				// Stored values are read as hex even when there are no groups, so a non-hex value
				// throws here. Merged results go to the new map in decimal: "0A" with a selected
				// count of 4 gives 10 | 4 = 14, stored as "14".
				Integer integer = Integer.valueOf(Integer.parseInt(value, 16));
				if (extras == null || extras.size() <= 0) {
					newMap.put(key, String.valueOf(integer.intValue()));
					continue;
				}
				// merge the selected count of every group owned by this attribute
				for (int j = 0; j < extras.size(); j++) {
					if (key.equals(((NamedGroup) extras.get(j)).owner.namespace)) {
						int selected = ((Integer) indexMap
								.get(Integer.valueOf(j + 1)))
								.intValue();
						Integer integer1 = Integer
								.valueOf(((LabeledCount) ((NamedGroup) extras
										.get(j)).children.get(selected)).count
										.intValue());
						int current = integer.intValue();
						int count = integer1.intValue();
						integer = Integer.valueOf(current | count);
					}
				}

				newMap.put(key, String.valueOf(integer.intValue()));
			}

			// Keeps the merged values beside the message, so the cached table keeps its stored
			// values.
			newMaps.add(newMap);
			sessionMessages.add(message);
		}
		success = true;
		Iterator iterator3 = newMaps.iterator();
		// Every message is sent even after a failure; one whose ECU is not found or whose result
		// is null counts as passed, and success stays true only if all pass.
		for (Iterator iterator2 = sessionMessages.iterator(); iterator2
				.hasNext();) {
			SessionMessage sessionMessage = (SessionMessage) iterator2.next();
			Map params = (Map) iterator3.next();
			boolean passed;
			if (diagnosticcontext != null && sessionMessage != null) {
				EcuCommunicator ecuCommunicator = diagnosticcontext.getEnvironment().getEcu(
						sessionMessage.name);
				DataRecord record = buildParams(params);
				if (ecuCommunicator != null) {
					EcuResults results = ecuCommunicator.sendService(record);
					if (results != null) {
						passed = !results.getFirst().hasError();
					} else {
						passed = true;
					}
				} else {
					passed = true;
				}
			} else {
				passed = true;
			}
			success = !passed ? false : success;
		}
		return new TermValue(Boolean.valueOf(success));
	}
}
