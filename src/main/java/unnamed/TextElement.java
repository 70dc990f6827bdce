/*
 * Element holding a plain string text.
 */
package unnamed;

public class TextElement extends Element {
	String text;
}
