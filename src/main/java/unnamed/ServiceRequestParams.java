/*
 * Reads the base fields first, then description, the response entry and the timestamp, in that
 * order, which must match the stream layout.
 */
package unnamed;

public class ServiceRequestParams extends BaseRecord2
{

	String description;
	Long timestamp;
	ComParamEntry response;

	public ServiceRequestParams()
	{
		this.description = null;
		this.timestamp = null;
	}

	@Override
	public final void deserializeFrom(Deserializer de) throws ReadException
	{
		super.deserializeFrom(de);
		this.description = de.readString();
		this.response = (ComParamEntry) de.readObject();
		this.timestamp = de.readLong();
	}

}
