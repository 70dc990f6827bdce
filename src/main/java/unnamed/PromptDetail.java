/*
 * Adds a label and a hint to a prompt's kind and answer.
 */
package unnamed;

public class PromptDetail
extends PromptItem
{
String label;
String hint;
}
