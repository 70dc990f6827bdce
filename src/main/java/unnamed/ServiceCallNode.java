package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sends a configured diagnostic service to the variant's ECU, with request parameters built by
 * evaluating the configured terms. When the first response has no error, its parameters are stored
 * as context variables prefixed with the service name. An error response is reported to the
 * context. The result picks the success or failure branch, unless a configured override replaces
 * it. storeResults sets the separator and variables fields that storeNode relies on, so storeNode
 * must only run after storeResults has started.
 */
public class ServiceCallNode extends ExecutionNode {

	ServiceCallElement config = null;
	private String separator;
	private Map variables;

	public ServiceCallNode(NamedBase config) {
		this.config = (ServiceCallElement) config;
	}

	private void storeResults(String service, CodingContext context,
		EcuResults result) {
		variables = context.getVariables();

		// Only the first response is read; any further responses are ignored.
		EcuResult response = result.getFirst();
		DataRecord root = response.getResult();
		List paramNodes = root.getChildren();

		for (Iterator it = paramNodes.iterator(); it.hasNext();) {
			DataRecord paramNode = (DataRecord) it.next();
			String key = paramNode.name;
			Object value = paramNode.getValue();

			separator = "_";

			// A simple parameter is stored as text, e.g. service "S" with parameter "Temp" of
			// value 25 gives "S_Temp" = "25".
			if (value != null) {
				// simple value
				variables.put(service + separator + key, new TermValue(value
					.toString()));
			} else {
				// complex value

				// store parameter name
				storeNode(service, paramNode);

				// store children
				List complexList = paramNode.getChildren();

				for (Iterator itComplex = complexList.iterator(); itComplex
					.hasNext();) {
					DataRecord complexNode = (DataRecord) itComplex.next();
					storeNode(service, complexNode);
				}
			}
		}
	}

	private void storeNode(String service, DataRecord node) {

		switch (node.type) {

			// Each branch that has a value is stored under a bracketed name, e.g. branch "B" gives
			// "S_['B']"; branches without a value are skipped.
			case COMPLEX_MUX:
				List children = node.getChildren();
				for (Iterator itChild = children.iterator(); itChild.hasNext();) {
					DataRecord branch = (DataRecord) itChild.next();
					Object value = branch.getValue();
					String key = "['" + branch.name + "']";

					if (value != null) {
						variables.put(service + separator + key, new TermValue(value
							.toString()));
					}
				}
				break;

			// Each row's columns are stored as service_row_column, e.g. "S_R1_C". The row names
			// are also collected into a list stored under the table's bracketed name, e.g.
			// "S_['T']".
			case COMPLEX_LOOP:

				List items = new ArrayList();

				DataRecord row;
				String rowName;

				List rows = node.getChildren();
				for (Iterator it = rows.iterator(); it.hasNext();) {
					// collect the row name
					row = (DataRecord) it.next();
					rowName = row.name;
					items.add(new TermValue(rowName));

					// store the row's parameters as <rowName>_<name>
					List columns = row.getChildren();
					for (Iterator itColumns = columns.iterator(); itColumns
						.hasNext();) {
						DataRecord complexNode = (DataRecord) itColumns.next();

						String subname = rowName + separator + complexNode.name;
						Object subValue = complexNode.getValue();

						if (subValue != null) {
							variables.put(service + separator + subname, new TermValue(
								subValue.toString()));
						}
					}
				}

				String tableKey = "['" + node.name + "']";
				variables.put(service + separator + tableKey, new TermValue(items));
				break;

			// Other node types store nothing.
			default:
				break;
		}
	}

	@Override
	public final String getName() {
		return config.name;
	}

	@Override
	public final ExecutionStep run(CodingContext context)
		throws VciException, InterruptedException, CopException,
		ConfigurationException, ProcessException {

		boolean condition;

		try {
			Map map = context.getMap(config.mapKey);

			Variant variant = context.getVariant();
			// The same serviceName is used both to look up the communicator here and as the prefix
			// of every stored variable name.
			EcuCommunicator spec = variant.getEcu(config.serviceName);

			DataRecord root = new DataRecord("PARAMS");

			Iterator itEntries = config.params.entrySet().iterator();

			while (itEntries.hasNext()) {
				Map.Entry entry = (Map.Entry) itEntries.next();

				TermValue execValue = TermEvaluator.evaluate(
					(Term) entry.getValue(), context, map);
				ComParamDesc param = (ServiceParameter) entry.getKey();

				if (param instanceof NumericParameter) {
					// Numeric parameters lose any fraction, e.g. 3.9 is sent as 3; parameters of
					// other types are rejected.
					BigInteger value = execValue.asDecimal().toBigInteger();
					root.addChild(new DataRecord(param.name, value));
				} else if (param instanceof TextParameter) {
					String value = execValue.asString();
					root.addChild(new DataRecord(param.name, value));
				} else {
					throw new ConfigurationException(
						"Unsupported parameter at request: " + param.getClass()
							.getCanonicalName());
				}
			}

			EcuResults result = spec.sendService(root);

			// A null or empty result fails the step, while a response that carries an error takes
			// the failure branch after reporting.
			if (result != null && result.size() > 0) {

				condition = !result.getFirst().hasError();

				if (condition) {

					storeResults(config.serviceName, context, result);

				} else {

					// error occured
					context.reportError(result.getFirst().exception);
				}
			} else {
				// error occured
				throw new CopException("No response received at service "
					+ config.serviceName);
			}

		} catch (NullPointerException e) {
			// NullPointerException and NodeConfigurationException take the failure branch instead of
			// propagating.
			logger.error("Error during sendserviceCall: ", e);
			condition = false;
		} catch (NodeConfigurationException e) {
			logger.error("Error during sendserviceCall: ", e);
			condition = false;

		} catch (WrappedException e) {
			// A WrappedException that is already a CopException is rethrown unchanged; others are
			// wrapped.
			throw e instanceof CopException ? (CopException) e : new CopException(e.getMessage(), e);
		} catch (AvCalcException e) {
			throw new CopException(e.getMessage(), e);
		}

		// The override also applies after a caught failure, so it can turn a failed call into the
		// success branch.
		if (context.isOverrideEnabled() && config.override != null) {
			condition = config.override.booleanValue();
		}

		ExecutionStep nextStep;

		if (condition) {
			// continue with onsuccess branch
			nextStep = context.jumpTo(config.onSuccess.next);
		} else {
			// continue with onfailure branch
			nextStep = context.jumpTo(config.onFailure.next);
		}

		return nextStep;
	}
}
