/*
 * Named group of elements that creates its child list on the first add and links each added
 * element back to it as parent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Container {
	String name;
	
	List children;
	
	Screen screen = null;

	public final void addChild(Element element) {
		if(this.children == null) {
			this.children = new ArrayList();
		}
		element.parent = this;
		this.children.add(element);
	}
}
