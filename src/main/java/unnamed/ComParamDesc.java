package unnamed;

// Field order (NamedObject fields), identifier chosen here: the code does not show the stored order.
/**
 * A parameter of a service request or response: its name (the name of the request or response
 * parameter) and the identifier that live values link to.
 */
public class ComParamDesc extends NamedObject {

	String identifier;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		identifier = deserializer.readString();
	}
}
