/*
 * List term holding one list of items, filled from the Deserializer after the parent state.
 * Equality and hashing are based on that list alone.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ListNode
  extends ListTerm
{
  List items;

  /**
   * Not final, so DualListNode can call this and then read its own lists straight after items.
   */
  @Override
  public void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    items = reader.fillList(new ArrayList());
  }
  
  /**
   * Requires the exact same class, so a ListNode never equals a DualListNode even with equal
   * items.
   */
  @Override
  public boolean equals(Object obj)
  {
    boolean result = true;

    if (this != obj)
    {
      if (obj == null)
      {
        result = false;
      }
      else if (getClass() != obj.getClass())
      {
        result = false;
      }
      else
      {
        ListNode other = (ListNode)obj;

        if (items == null)
        {
          if (other.items != null)
          {
            result = false;
          }
        }
        else if (!items.equals(other.items))
        {
          result = false;
        }
      }
    }

    return result;
  }

  /**
   * Hash is 31 + items.hashCode(), or 31 when items is null; an empty list hashes to 1, giving 32.
   */
  @Override
  public int hashCode()
  {
    int itemsHash;
    int result;

    if (items == null)
    {
      itemsHash = 0;
    }
    else
    {
      itemsHash = items.hashCode();
    }

    result = 31;
    result += itemsHash;

    return result;
  }
}
