package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * Visitor with one method per node kind, where each node's handle calls its matching method.
 * Adding a node kind therefore means adding a method here.
 */
public abstract interface NodeVisitor
{
  Object visitNamed(NamedRefNode node)
    throws EngineException;

  Object visitObjectRef(ObjectRefNode node)
    throws EngineException;

  Object visitString(StringNode node);

  Object visitLabel(LabelNode node);

  /**
   * Only the value and command visits declare the broader checked exceptions, matching the throws
   * clauses of ValueNode.handle and CommandNode.handle.
   */
  Object visitValue(ValueNode node)
    throws VciException, InterruptedException, WrappedException, EngineException;

  Object visitText(TextNode node);

  Object visitIndexed(IndexedItemNode node)
    throws EngineException;

  Object visitEmpty(EmptyLabelNode node)
    throws EngineException;

  Object visitExtended(ExtendedNode node)
    throws EngineException;

  Object visitCommand(CommandNode node)
    throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException;
}
