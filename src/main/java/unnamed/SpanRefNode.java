/*
 * Integer term holding a source term and a sink term, read in that order after the inherited state
 * and used for equality and hashing.
 */
package unnamed;

public class SpanRefNode
  extends IntegerTerm
{
  Term source;
  Term sink;

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    // Swapping these two reads would swap source and sink, changing both equality and hash.
    source = (Term)reader.readObject();
    sink = (Term)reader.readObject();
  }

  /**
   * Returns false at a source mismatch, and sink then decides; null matches only null.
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
        SpanRefNode other = (SpanRefNode)obj;

        if (source == null)
        {
          if (other.source != null)
          {
            return false;
          }
        }
        else if (!source.equals(other.source))
        {
          return false;
        }

        if (sink == null)
        {
          if (other.sink != null)
          {
            result = false;
          }
        }
        else if (!sink.equals(other.sink))
        {
          result = false;
        }
      }
    }

    return result;
  }

  /**
   * Hash is (sourceHash + 31) * 31 + sinkHash; with both null it is 961, and with sourceHash 1 and
   * sinkHash 0 it is 992.
   */
  @Override
  public int hashCode()
  {
    int hash;
    int sinkHash;
    int result;

    if (source == null)
    {
      hash = 0;
    }
    else
    {
      hash = source.hashCode();
    }

    hash += 31;
    hash *= 31;

    if (sink == null)
    {
      sinkHash = 0;
    }
    else
    {
      sinkHash = sink.hashCode();
    }

    result = hash;
    result += sinkHash;

    return result;
  }
}
