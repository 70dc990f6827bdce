/*
 * Term naming a value by a name and a ValueType and dispatched to visitValue, whose checked
 * exceptions handle passes on. Name and kind are read after the parent state and alone decide
 * equality and hashing.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

public class ValueNode
  extends LinkTerm
{
  String name;
  ValueType kind;

  @Override
  public final Object handle(NodeVisitor visitor)
    throws VciException, InterruptedException, WrappedException, EngineException
  {
    return visitor.visitValue(this);
  }

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    name = reader.readString();
    // The enum follows the name in the stream.
    kind = (ValueType)reader.readEnum(ValueType.class);
  }

  /**
   * A name mismatch returns false at once; otherwise kind decides by reference comparison.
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
        ValueNode other = (ValueNode)obj;

        if (name == null)
        {
          if (other.name != null)
          {
            return false;
          }
        }
        else if (!name.equals(other.name))
        {
          return false;
        }

        if (kind != other.kind)
        {
          result = false;
        }
      }
    }

    return result;
  }

  /**
   * Hash is (nameHash + 31) * 31 + kindHash. kindHash is the enum's identity hash, so equal nodes
   * hash alike within a run, but the number can change between runs.
   */
  @Override
  public int hashCode()
  {
    int hash;
    int kindHash;
    int result;

    if (name == null)
    {
      hash = 0;
    }
    else
    {
      hash = name.hashCode();
    }

    hash += 31;
    hash *= 31;

    if (kind == null)
    {
      kindHash = 0;
    }
    else
    {
      kindHash = kind.hashCode();
    }

    result = hash;
    result += kindHash;

    return result;
  }

  /**
   * Kinds of value a ValueNode can name; how each is resolved is left to visitValue.
   */
  public enum ValueType
  {
    KTSTEXT,
    AV_VALUE_AS_STRING,
    NO_OF_DTC,
    AV_NAME,
    AV_UNIT,
    AV_VALUE,
    AV_RAW_VALUE,
    CONST
  }
}
