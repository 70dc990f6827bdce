package unnamed;

/**
 * Adds nothing to BaseInfo beyond the identifier.
 */
public class PlainItem
extends BaseInfo
{
public PlainItem(String id)
{
super(id);
}
}
