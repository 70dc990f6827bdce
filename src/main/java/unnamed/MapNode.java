/*
 * Map term whose entries the Deserializer fills into a new HashMap after the parent state.
 * Equality and hashing depend only on those entries.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class MapNode
  extends MapTerm
{
  Map entries;

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    entries = reader.fillDefaultMap(new HashMap());
  }

  /**
   * Entries are compared with Map.equals, so two maps with the same key-value pairs match whatever
   * their insertion order.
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
        MapNode other = (MapNode)obj;

        if (entries == null)
        {
          if (other.entries != null)
          {
            result = false;
          }
        }
        else if (!entries.equals(other.entries))
        {
          result = false;
        }
      }
    }

    return result;
  }

  /**
   * Hash is 31 + entries.hashCode(), or 31 when entries is null; an empty map hashes to 0, so it
   * also gives 31.
   */
  @Override
  public int hashCode()
  {
    int entriesHash;
    int result;

    if (entries == null)
    {
      entriesHash = 0;
    }
    else
    {
      entriesHash = entries.hashCode();
    }

    result = 31;
    result += entriesHash;

    return result;
  }
}
