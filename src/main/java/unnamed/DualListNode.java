/*
 * List node that adds two more lists, tags and ids, read after the inherited items. Equality and
 * hashing build on ListNode's result and then fold in ids and tags.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DualListNode
  extends ListNode
{
  List tags;
  List ids;

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    // Stream order is parent state and items first, then tags, then ids.
    super.deserializeFrom(reader);
    tags = reader.fillList(new ArrayList());
    ids = reader.fillList(new ArrayList());
  }

  /**
   * Delegates the null and class checks to ListNode.equals, which also compares items. Two nodes
   * are therefore equal only when items, ids and tags all match.
   */
  @Override
  public boolean equals(Object obj)
  {
    boolean flag = true;
    boolean result = flag;

    if (this != obj)
    {
      if (!super.equals(obj))
      {
        result = false;
      }
      else if (getClass() != obj.getClass())
      {
        result = false;
      }
      else
      {
        DualListNode other = (DualListNode)obj;

        if (ids == null)
        {
          if (other.ids != null)
          {
            return false;
          }
        }
        else if (!ids.equals(other.ids))
        {
          return false;
        }

        if (tags == null)
        {
          if (other.tags != null)
          {
            result = false;
          }
        }
        else if (!tags.equals(other.tags))
        {
          result = false;
        }
      }
    }

    return result;
  }

  /**
   * Hash is (super.hashCode() * 31 + idsHash) * 31 + tagsHash, with nulls as 0; ListNode gives 31
   * for null items, so all-null lists yield 31, 961, 29791.
   */
  @Override
  public int hashCode()
  {
    int hash;
    int idsHash;
    int tagsHash;
    int result;

    hash = super.hashCode();
    hash *= 31;

    if (ids == null)
    {
      idsHash = 0;
    }
    else
    {
      idsHash = ids.hashCode();
    }

    hash += idsHash;
    hash *= 31;

    if (tags == null)
    {
      tagsHash = 0;
    }
    else
    {
      tagsHash = tags.hashCode();
    }

    result = hash;
    result += tagsHash;

    return result;
  }
}
