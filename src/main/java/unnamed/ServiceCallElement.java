package unnamed;

import java.util.HashMap;
import java.util.Map;

// Field order (BaseEntry fields), serviceName, params, override, onSuccess, onFailure chosen here: the code does not show the stored order.
/**
 * A service call element: the service serviceName is called with params (request parameter to
 * the expression giving its value) and the sequence goes on with the success or the failure exit.
 * override, when set and overrides are enabled, replaces the outcome.
 */
public class ServiceCallElement extends BaseEntry {

	public String serviceName;
	public Map params = new HashMap();
	public Boolean override;
	public SimpleRecord onSuccess;
	public SimpleRecord onFailure;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		serviceName = deserializer.readString();
		params = deserializer.fillObjectMap(new HashMap());
		override = deserializer.readBoolean();
		onSuccess = (SimpleRecord) deserializer.readObject();
		onFailure = (SimpleRecord) deserializer.readObject();
	}
}
