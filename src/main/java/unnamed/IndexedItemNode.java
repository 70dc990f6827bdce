/*
 * Term describing an item by name, unit and value strings plus an ItemKind, dispatched to
 * visitIndexed. deserializeFrom reads the three strings and then the kind after the parent state.
 * Equality and hashing use those four fields only.
 */
package unnamed;

public class IndexedItemNode
  extends LinkTerm
{
  String name;
  String unit;
  String value;
  /**
   * Starts as null; deserializeFrom replaces it with whatever readEnum returns.
   */
  ItemKind kind = null;

  @Override
  public final Object handle(NodeVisitor visitor)
    throws EngineException
  {
    return visitor.visitIndexed(this);
  }

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    name = reader.readString();
    unit = reader.readString();
    value = reader.readString();
    // The enum is the last value read, after name, unit and value.
    kind = (ItemKind)reader.readEnum(ItemKind.class);
  }

  /**
   * Compares unit, value and name, returning at the first differing string; kind then decides by
   * reference comparison, which is enough for enum constants.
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
        IndexedItemNode other = (IndexedItemNode)obj;

        if (unit == null)
        {
          if (other.unit != null)
          {
            return false;
          }
        }
        else if (!unit.equals(other.unit))
        {
          return false;
        }

        if (value == null)
        {
          if (other.value != null)
          {
            return false;
          }
        }
        else if (!value.equals(other.value))
        {
          return false;
        }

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
   * Hash is (((unitHash + 31) * 31 + valueHash) * 31 + nameHash) * 31 + kindHash, with nulls as 0;
   * all null gives 31^4 = 923521. kind.hashCode is the enum's identity hash, so the number can
   * differ between runs.
   */
  @Override
  public int hashCode()
  {
    int hash;
    int valueHash;
    int nameHash;
    int kindHash;
    int result;

    if (unit == null)
    {
      hash = 0;
    }
    else
    {
      hash = unit.hashCode();
    }

    hash += 31;
    hash *= 31;

    if (value == null)
    {
      valueHash = 0;
    }
    else
    {
      valueHash = value.hashCode();
    }

    hash += valueHash;
    hash *= 31;

    if (name == null)
    {
      nameHash = 0;
    }
    else
    {
      nameHash = name.hashCode();
    }

    hash += nameHash;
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
   * Item kinds a visitor can tell apart when handling an IndexedItemNode.
   */
  public enum ItemKind
  {
    INDEX,
    SELECTED_ITEM,
    SIZE
  }
}
