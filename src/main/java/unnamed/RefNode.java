/*
 * Integer term wrapping a single child term, read after the inherited state; equality and hashing
 * depend only on that child.
 */
package unnamed;

public class RefNode
  extends IntegerTerm
{
  Term ref;

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    ref = (Term)reader.readObject();
  }

  /**
   * Requires an exact class match, so a RefNode never equals another IntegerTerm subclass holding
   * the same child.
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
        RefNode other = (RefNode)obj;

        if (ref == null)
        {
          if (other.ref != null)
          {
            result = false;
          }
        }
        else if (!ref.equals(other.ref))
        {
          result = false;
        }
      }
    }

    return result;
  }

  /**
   * Hash is 31 + refHash, which is 31 for a null ref.
   */
  @Override
  public int hashCode()
  {
    int refHash;
    int result;

    if (ref == null)
    {
      refHash = 0;
    }
    else
    {
      refHash = ref.hashCode();
    }

    result = 31;
    result += refHash;

    return result;
  }
}
