package unnamed;

import com.bosch.divaa.base.exception.VciException;

/**
 * Lets a node dispatch itself to a NodeVisitor and return that visitor's result.
 */
public abstract interface NodeHandler
{
  public abstract Object handle(NodeVisitor visitor)
    throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException;
}
