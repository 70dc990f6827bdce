/*
 * Term naming one CommandType together with an argument term and a fallback term. handle passes
 * the node to a NodeVisitor's visitCommand, and deserializeFrom reads the command, argument and
 * fallback after the parent state. Equality and hashing use these three fields only, in the order
 * fallback, argument, command.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

public class CommandNode
  extends LinkTerm
{
  CommandType command;
  Term argument;
  Term fallback;

  /**
   * Double dispatch: the visitor decides what the command does, so this only forwards the call and
   * lets its checked exceptions pass through.
   */
  @Override
  public final Object handle(NodeVisitor visitor)
    throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException
  {
    return visitor.visitCommand(this);
  }

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    // The enum is read before the two terms, so the stream must hold the command first, then
    // argument, then fallback.
    command = (CommandType)reader.readEnum(CommandType.class);
    argument = (Term)reader.readObject();
    fallback = (Term)reader.readObject();
  }

  /**
   * Both terms are compared null-safely and return at the first mismatch. command is compared by
   * reference, which is enough for enum constants. Inherited state plays no part.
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
        CommandNode other = (CommandNode)obj;

        if (fallback == null)
        {
          if (other.fallback != null)
          {
            return false;
          }
        }
        else if (!fallback.equals(other.fallback))
        {
          return false;
        }

        if (argument == null)
        {
          if (other.argument != null)
          {
            return false;
          }
        }
        else if (!argument.equals(other.argument))
        {
          return false;
        }

        if (command != other.command)
        {
          result = false;
        }
      }
    }

    return result;
  }

  /**
   * Hash is ((fallbackHash + 31) * 31 + argumentHash) * 31 + commandHash, with nulls as 0; with
   * all three null: 31, 961, 29791.
   */
  @Override
  public int hashCode()
  {
    int hash;
    int argumentHash;
    int commandHash;
    int result;

    if (fallback == null)
    {
      hash = 0;
    }
    else
    {
      hash = fallback.hashCode();
    }

    hash += 31;
    hash *= 31;

    if (argument == null)
    {
      argumentHash = 0;
    }
    else
    {
      argumentHash = argument.hashCode();
    }

    hash += argumentHash;
    hash *= 31;

    if (command == null)
    {
      commandHash = 0;
    }
    else
    {
      commandHash = command.hashCode();
    }

    result = hash;
    result += commandHash;

    return result;
  }

  /**
   * The commands a CommandNode can name; what each does is left to the visitor's visitCommand.
   */
  public enum CommandType
  {
    ALLHEADERS,
    CURRENTINDEX,
    CURRENTSELECTION,
    CURRENTHEADER,
    CURRENTITEMS,
    ALLSELECTEDITEMS,
    HASNEXT,
    HASPREVIOUS,
    FORWARD,
    BACKWARD,
    SENDSERVICE,
    CODINGANDCONFIGITEMS,
    CONFIGUREDREQUESTPARAM,
    SENDSERVICEWITHPARAMS,
    CODINGSTATELIST,
    COMPLETECONFIGURATION,
    ISSERVICEREADY,
    CONFIGNAME,
    CONFIGREAD,
    CONFIGCASES,
    CONFIGVALUE,
    CONFIGCASE,
    CONFIGSELECT,
    CONFIGINDEX
  }
}
