/*
 * Label node that keeps LabelNode's data but dispatches to visitEmpty.
 */
package unnamed;

public class EmptyLabelNode
  extends LabelNode
{
  @Override
  public final Object handle(NodeVisitor visitor)
    throws EngineException
  {
    return visitor.visitEmpty(this);
  }
}
