/*
 * Numeric term combining two numeric children, left and right. They are read in that order after
 * the parent state and alone decide equality and hashing.
 */
package unnamed;

public class PairNode
  extends NumericTerm
{
  NumericTerm left;
  NumericTerm right;

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    // The cast throws ClassCastException if the stream yields an object that is not a NumericTerm
    // at either position.
    left = (NumericTerm)reader.readObject();
    right = (NumericTerm)reader.readObject();
  }

  /**
   * Returns false on a left mismatch, and right then decides; null matches only null.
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
        PairNode other = (PairNode)obj;

        if (left == null)
        {
          if (other.left != null)
          {
            return false;
          }
        }
        else if (!left.equals(other.left))
        {
          return false;
        }

        if (right == null)
        {
          if (other.right != null)
          {
            result = false;
          }
        }
        else if (!right.equals(other.right))
        {
          result = false;
        }
      }
    }

    return result;
  }

  /**
   * Hash is (leftHash + 31) * 31 + rightHash, so order matters: hashes 1 and 2 give 32 * 31 + 2 =
   * 994, while swapped they give 33 * 31 + 1 = 1024.
   */
  @Override
  public int hashCode()
  {
    int hash;
    int rightHash;
    int result;

    if (left == null)
    {
      hash = 0;
    }
    else
    {
      hash = left.hashCode();
    }

    hash += 31;
    hash *= 31;

    if (right == null)
    {
      rightHash = 0;
    }
    else
    {
      rightHash = right.hashCode();
    }

    result = hash;
    result += rightHash;

    return result;
  }
}
