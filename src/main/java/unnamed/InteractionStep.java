/*
 * Describes one interaction screen: its index, its name text, its options and its child
 * containers. setChildren points each child Container back at this screen before storing the list,
 * and getResponse hands out a new InteractionResponse tagged with this screen's index.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class InteractionStep implements Screen {
	int index=-1;	
	List options =new ArrayList();
	List children=null;
	String text=null;

	@Override
	public final int getId() {
		return index;
	}
	
	public final void setChildren(List children2) {
		// Every element must be a Container, otherwise the cast throws ClassCastException.
		Iterator it = children2.iterator();
		while(it.hasNext()) {
			Container cnt = (Container)it.next();
			cnt.screen=this;
		}
		children=children2;
	}

	@Override
	public final List getOptions() {
		// Callers get a read-only view of the options.
		return Collections.unmodifiableList(options);
	}
	
	@Override
	public final String getName() {
		return text;
	}
	
	@Override
	public final List getElements() {
		return children;
	}
	
	@Override
	public final Interaction getResponse() {
		InteractionResponse ret = new InteractionResponse(index);
		return ret;
	}
}
