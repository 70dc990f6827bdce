package unnamed;

// Field order (NamedObject fields), target chosen here: the code does not show the stored order.
/**
 * A reference by name to a com parameter description.
 */
public class ComParamRef extends NamedObject {

	ComParamDesc target;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		target = (ComParamDesc) deserializer.readObject();
	}
}
