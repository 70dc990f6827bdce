/*
 * Term holding one string, with the same layout as StringNode but dispatched to visitText instead.
 */
package unnamed;

public class TextNode
  extends LinkTerm
{
  String text;

  @Override
  public final Object handle(NodeVisitor visitor)
  {
    return visitor.visitText(this);
  }

  @Override
  public final void deserializeFrom(Deserializer reader)
    throws ReadException
  {
    super.deserializeFrom(reader);
    text = reader.readString();
  }

  /**
   * The class check keeps TextNode and StringNode apart even when their text is equal.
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
        TextNode other = (TextNode)obj;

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
   * Hash is 31 + textHash; for example text "a" gives 31 + 97 = 128.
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
