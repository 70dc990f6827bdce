package unnamed;

/**
 * A prompt with a null identifier, typed by kind.
 */
public class PromptItem
extends Named
{
PromptType kind;

public PromptItem()
{
super(null);
}

public static enum PromptType 
{
EXIT,  SELECTION,  INPUT;
}
}
