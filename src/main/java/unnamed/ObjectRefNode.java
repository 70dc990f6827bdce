/*
 * Label node that also carries a target term, read right after the label, and dispatches to
 * visitObjectRef.
 */
package unnamed;

public class ObjectRefNode
  extends LabelNode
{
  Term target;

  @Override
  public final Object handle(NodeVisitor visitor)
    throws EngineException
  {
    return visitor.visitObjectRef(this);
  }

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    target = (Term)reader.readObject();
  }

  /**
   * Compares only target, not label, so two nodes with different labels but equal targets are
   * equal.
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
        ObjectRefNode other = (ObjectRefNode)obj;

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
   * Hash is 31 + targetHash, or 31 when target is null; the label plays no part, consistent with
   * equals.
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
