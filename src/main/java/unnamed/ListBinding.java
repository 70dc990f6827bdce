package unnamed;

import java.util.ArrayList;
import java.util.List;

// Field order (BaseEntry fields), index, text, resultBlocks, interactions, nextNode chosen here: the code does not show the stored order.
/**
 * An interaction element: a screen (index, text) with the result blocks to show and the
 * interactions (user choices, InteractionMapping) it offers; nextNode leads on when the screen
 * needs no answer (next 0: it waits for one).
 */
public class ListBinding extends BaseEntry {

	public Integer index;
	public String text;
	public List resultBlocks = new ArrayList();
	public List interactions = new ArrayList();
	public SimpleRecord nextNode;

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		index = deserializer.readInt();
		text = deserializer.readString();
		resultBlocks = deserializer.fillList(new ArrayList());
		interactions = deserializer.fillList(new ArrayList());
		nextNode = (SimpleRecord) deserializer.readObject();
	}
}
