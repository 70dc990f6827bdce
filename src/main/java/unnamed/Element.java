/*
 * Base element with an id and a parent that Container.addChild sets.
 */
package unnamed;

public class Element {
	String id;
	
	Container parent;
}
