/*
 * Integer-valued term holding two child terms, from and to. It reads them from a Deserializer
 * after the inherited state, and equality and hashing depend on these two fields alone.
 */
package unnamed;

public class BinaryRefNode
  extends IntegerTerm
{
  Term from;
  Term to;

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    // Stream order is parent state, then from, then to; swapping the two reads below would swap
    // the fields.
    super.deserializeFrom(reader);
    from = (Term)reader.readObject();
    to = (Term)reader.readObject();
  }

  /**
   * Equal only for the exact same class with matching from and to, where null matches only null;
   * inherited state is not compared.
   */
  @Override
  public boolean equals(Object obj)
  {
    boolean flag = true;
    boolean result = flag;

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
        BinaryRefNode other = (BinaryRefNode)obj;

        if (from == null)
        {
          if (other.from != null)
          {
            return false;
          }
        }
        else if (!from.equals(other.from))
        {
          return false;
        }

        if (to == null)
        {
          if (other.to != null)
          {
            result = false;
          }
        }
        else if (!to.equals(other.to))
        {
          result = false;
        }
      }
    }

    return result;
  }

  /**
   * Hash is (fromHash + 31) * 31 + toHash, with null fields counting as 0; with both null the
   * result is 961.
   */
  @Override
  public int hashCode()
  {
    int hash;
    int toHash;
    int result;

    if (from == null)
    {
      hash = 0;
    }
    else
    {
      hash = from.hashCode();
    }

    hash += 31;
    hash *= 31;

    if (to == null)
    {
      toHash = 0;
    }
    else
    {
      toHash = to.hashCode();
    }

    result = hash;
    result += toHash;

    return result;
  }
}
