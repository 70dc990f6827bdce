package unnamed;

/**
 * Adds nothing to Named beyond the identifier.
 */
public class PlainItem
extends Named
{
public PlainItem(String id)
{
super(id);
}
}
