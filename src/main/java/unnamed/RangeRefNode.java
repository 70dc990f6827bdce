/*
 * Integer term holding two child terms, start and end. They are read after the inherited state and
 * are the only fields used for equality and hashing.
 */
package unnamed;

public class RangeRefNode
  extends IntegerTerm
{
  Term start;
  Term end;

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    // Stream order is parent state, then start, then end.
    start = (Term)reader.readObject();
    end = (Term)reader.readObject();
  }

  /**
   * Requires the same class and equal start and end, where null matches only null; inherited state
   * is ignored.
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
        RangeRefNode other = (RangeRefNode)obj;

        if (start == null)
        {
          if (other.start != null)
          {
            return false;
          }
        }
        else if (!start.equals(other.start))
        {
          return false;
        }

        if (end == null)
        {
          if (other.end != null)
          {
            result = false;
          }
        }
        else if (!end.equals(other.end))
        {
          result = false;
        }
      }
    }

    return result;
  }

  /**
   * Hash is (startHash + 31) * 31 + endHash, with nulls as 0; for example startHash 1 and endHash
   * 0 give 32 * 31 = 992.
   */
  @Override
  public int hashCode()
  {
    int hash;
    int endHash;
    int result;

    if (start == null)
    {
      hash = 0;
    }
    else
    {
      hash = start.hashCode();
    }

    hash += 31;
    hash *= 31;

    if (end == null)
    {
      endHash = 0;
    }
    else
    {
      endHash = end.hashCode();
    }

    result = hash;
    result += endHash;

    return result;
  }
}
