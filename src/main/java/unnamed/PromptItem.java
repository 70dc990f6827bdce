package unnamed;

/**
 * A prompt with a null identifier, typed by kind.
 */
public class PromptItem
extends BaseInfo
{
PromptType kind;
/** The user's answer: the input text, the selection or the exit value. */
String value;

public PromptItem()
{
super(null);
}

public static enum PromptType 
{
EXIT,  SELECTION,  INPUT;
}
}
