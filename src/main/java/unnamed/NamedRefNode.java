/*
 * Term identified by three strings (tag, key and label) and dispatched to visitNamed. They are
 * read after the parent state in the order tag, key, label. They are compared and hashed in the
 * order key, tag, label.
 */
package unnamed;

public class NamedRefNode
  extends LinkTerm
{
  String key;
  String label;
  /**
   * Private, so other package code can read key and label but not tag.
   */
  private String tag;

  @Override
  public final Object handle(NodeVisitor visitor)
    throws EngineException
  {
    return visitor.visitNamed(this);
  }

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    tag = reader.readString();
    key = reader.readString();
    label = reader.readString();
  }

  /**
   * Returns false at the first mismatch in key or tag, and label then decides; null matches only
   * null.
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
        NamedRefNode other = (NamedRefNode)obj;

        if (key == null)
        {
          if (other.key != null)
          {
            return false;
          }
        }
        else if (!key.equals(other.key))
        {
          return false;
        }

        if (tag == null)
        {
          if (other.tag != null)
          {
            return false;
          }
        }
        else if (!tag.equals(other.tag))
        {
          return false;
        }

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
   * Hash is ((keyHash + 31) * 31 + tagHash) * 31 + labelHash, with nulls as 0; key "a" (hash 97)
   * with the rest null gives 128 * 31 * 31 = 123008.
   */
  @Override
  public int hashCode()
  {
    int hash;
    int tagHash;
    int labelHash;
    int result;

    if (key == null)
    {
      hash = 0;
    }
    else
    {
      hash = key.hashCode();
    }

    hash += 31;
    hash *= 31;

    if (tag == null)
    {
      tagHash = 0;
    }
    else
    {
      tagHash = tag.hashCode();
    }

    hash += tagHash;
    hash *= 31;

    if (label == null)
    {
      labelHash = 0;
    }
    else
    {
      labelHash = label.hashCode();
    }

    result = hash;
    result += labelHash;

    return result;
  }
}
