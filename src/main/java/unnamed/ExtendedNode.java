/*
 * Term carrying four strings (owner, name, path and alias) plus an optional target term,
 * dispatched to visitExtended. All five are read after the parent state. Equality and hashing
 * cover these five fields and ignore inherited state.
 */
package unnamed;

public class ExtendedNode
  extends LinkTerm
{
  String name;
  String path;
  /**
   * Private, unlike the other fields, so other package code cannot read owner directly, though it
   * is still read, compared and hashed like the rest.
   */
  private String owner;
  /**
   * alias and target start as null, and deserializeFrom overwrites both, so these initializers
   * matter only for nodes that are never read.
   */
  String alias = null;
  Term target = null;

  @Override
  public final Object handle(NodeVisitor visitor)
    throws EngineException
  {
    return visitor.visitExtended(this);
  }

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    // Stream order is owner, name, path, alias, then target, which differs from the declaration
    // order; the reads must follow the stream.
    owner = reader.readString();
    name = reader.readString();
    path = reader.readString();
    alias = reader.readString();
    target = (Term)reader.readObject();
  }

  /**
   * Checks target, alias, name, path, then owner, and returns false at the first mismatch; null
   * matches only null.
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
        ExtendedNode other = (ExtendedNode)obj;

        if (target == null)
        {
          if (other.target != null)
          {
            return false;
          }
        }
        else if (!target.equals(other.target))
        {
          return false;
        }

        if (alias == null)
        {
          if (other.alias != null)
          {
            return false;
          }
        }
        else if (!alias.equals(other.alias))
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

        if (path == null)
        {
          if (other.path != null)
          {
            return false;
          }
        }
        else if (!path.equals(other.path))
        {
          return false;
        }

        if (owner == null)
        {
          if (other.owner != null)
          {
            result = false;
          }
        }
        else if (!owner.equals(other.owner))
        {
          result = false;
        }
      }
    }

    return result;
  }

  /**
   * Folds target, alias, name, path and owner with multiplier 31, starting from targetHash + 31
   * and counting nulls as 0; with every field null the result is 31^5 = 28629151.
   */
  @Override
  public int hashCode()
  {
    int hash;
    int aliasHash;
    int nameHash;
    int pathHash;
    int ownerHash;
    int result;

    if (target == null)
    {
      hash = 0;
    }
    else
    {
      hash = target.hashCode();
    }

    hash += 31;
    hash *= 31;

    if (alias == null)
    {
      aliasHash = 0;
    }
    else
    {
      aliasHash = alias.hashCode();
    }

    hash += aliasHash;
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

    if (path == null)
    {
      pathHash = 0;
    }
    else
    {
      pathHash = path.hashCode();
    }

    hash += pathHash;
    hash *= 31;

    if (owner == null)
    {
      ownerHash = 0;
    }
    else
    {
      ownerHash = owner.hashCode();
    }

    result = hash;
    result += ownerHash;

    return result;
  }
}
