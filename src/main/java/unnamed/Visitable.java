/*
 * Lets a term dispatch itself to a TermVisitor, as SingleRefNode does via visitOther.
 */
package unnamed;

public interface Visitable
{
  public Object accept(TermVisitor visitor)
    throws EngineException;
}
