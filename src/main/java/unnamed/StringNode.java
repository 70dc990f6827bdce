/*
 * Term holding one string and dispatched to visitString. That visit declares no checked
 * exceptions, so handle declares none either.
 */
package unnamed;

public class StringNode
  extends LinkTerm
{
  String text;

  @Override
  public final Object handle(NodeVisitor visitor)
  {
    return visitor.visitString(this);
  }

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    text = reader.readString();
  }

  /**
   * Exact class match plus equal text, so a TextNode with the same text is still unequal.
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
        StringNode other = (StringNode)obj;

        if (text == null)
        {
          if (other.text != null)
          {
            result = false;
          }
        }
        else if (!text.equals(other.text))
        {
          result = false;
        }
      }
    }

    return result;
  }

  /**
   * Hash is 31 + text.hashCode(), or 31 for null text; an empty string hashes to 0 and so also
   * gives 31.
   */
  @Override
  public int hashCode()
  {
    int textHash;
    int result;

    if (text == null)
    {
      textHash = 0;
    }
    else
    {
      textHash = text.hashCode();
    }

    result = 31;
    result += textHash;

    return result;
  }
}
