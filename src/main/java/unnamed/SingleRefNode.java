/*
 * Boolean term wrapping one target term, read after the inherited state. Unlike the link terms, it
 * dispatches through accept to a TermVisitor's visitOther.
 */
package unnamed;

public class SingleRefNode
  extends BooleanTerm
{
  Term target;

  @Override
  public final Object accept(TermVisitor visitor)
    throws EngineException
  {
    return visitor.visitOther(this);
  }

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    target = (Term)reader.readObject();
  }

  /**
   * Only target is compared; inherited state is ignored.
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
        SingleRefNode other = (SingleRefNode)obj;

        if (target == null)
        {
          if (other.target != null)
          {
            result = false;
          }
        }
        else if (!target.equals(other.target))
        {
          result = false;
        }
      }
    }

    return result;
  }

  /**
   * Hash is 31 + targetHash, the same value a RefNode or ObjectRefNode gives for the same term;
   * equals still tells them apart by class.
   */
  @Override
  public int hashCode()
  {
    int targetHash;
    int result;

    if (target == null)
    {
      targetHash = 0;
    }
    else
    {
      targetHash = target.hashCode();
    }

    result = 31;
    result += targetHash;

    return result;
  }
}
