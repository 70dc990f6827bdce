/*
 * Term holding one label string, dispatched to visitLabel. handle and deserializeFrom are not
 * final, so EmptyLabelNode and ObjectRefNode can override them.
 */
package unnamed;

public class LabelNode
  extends LinkTerm
{
  String label;

  @Override
  public Object handle(NodeVisitor visitor)
    throws EngineException
  {
    return visitor.visitLabel(this);
  }

  /**
   * ObjectRefNode calls this first and then reads its own target, so this must read exactly the
   * parent state and the label.
   */
  @Override
  public void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    label = reader.readString();
  }

  /**
   * Exact class match plus an equal label, where null matches only null.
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
        LabelNode other = (LabelNode)obj;

        if (label == null)
        {
          if (other.label != null)
          {
            result = false;
          }
        }
        else if (!label.equals(other.label))
        {
          result = false;
        }
      }
    }

    return result;
  }

  /**
   * Hash is 31 + labelHash, which is 31 for a null label.
   */
  @Override
  public int hashCode()
  {
    int labelHash;
    int result;

    if (label == null)
    {
      labelHash = 0;
    }
    else
    {
      labelHash = label.hashCode();
    }

    result = 31;
    result += labelHash;

    return result;
  }
}
