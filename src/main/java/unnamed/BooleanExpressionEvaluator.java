/*
 * Computes the value of one node of a term tree from the values already computed for its operands.
 * Operand values are read from the shared map, keyed by term. When one is missing, the visit
 * returns null and rearranges the shared stack so the missing operand sits on top with the waiting
 * node just beneath it, and the node can be visited again once the operand has a value. Literals
 * never wait, and binary nodes always ask for the left operand before the right.
 */
package unnamed;

import java.util.Map;
import java.util.Stack;

public class BooleanExpressionEvaluator implements TermVisitor {

  /**
   * Work stack shared with the caller, whose top is the next node to compute; this class only
   * reorders entries and pushes onto it.
   */
  private Stack pendingNodes = null;
  /**
   * Values computed so far, keyed by node; a missing key and a stored null both count as an
   * operand not yet computed.
   */
  private Map values = null;
  private Operators operators = new Operators();

  /**
   * Both collections are kept by reference, so pushes made here are seen by the caller, and values
   * the caller stores are seen by later visits.
   */
  public BooleanExpressionEvaluator(Stack queue, Map valuesMap) {
    this.pendingNodes = queue;
    this.values = valuesMap;
  }

  /**
   * Moves a node already lower on the stack to the top, so a node shared by several parents is on
   * the stack only once and is computed before the parent that waits for it. remove compares with
   * equals, not identity.
   */
  private void deferNode(Term node) {
    pendingNodes.remove(node);
    pendingNodes.push(node);
  }

  @Override
  public final Object visitLink() throws EngineException {
    throw new EngineException("NYI: DDOBooleanValue");
  }

  @Override
  public final Object visitBoolean(BooleanLiteral term) {
    // A literal needs no operands, so this never returns null and never touches the stack.
    return new TermValue(Boolean.valueOf(term.flag));
  }

  @Override
  public final Object visitConjunction(ConjunctionTerm term) {
    Term left = term.left;
    Term right = term.right;

    TermValue leftValue = (TermValue) values.get(left);
    TermValue rightValue = (TermValue) values.get(right);
    TermValue result = null;

    // Example: with stack [P, C], where C has operands A and B and neither has a value, C is moved
    // to the top and A pushed, giving [P, C, A]; once A is stored, the next visit of C defers B
    // the same way.
    if (leftValue == null) {
      deferNode(term);
      deferNode(left);
    }
    else if (rightValue == null) {
      deferNode(term);
      deferNode(right);
    }
    else {
      // With both values present, the result is a new Boolean TermValue from Operators.equal of
      // left and right.
      result = Operators.equal(leftValue, rightValue);
    }

    return result;
  }

  @Override
  public final Object visitDisjunction(DisjunctionTerm aWith) throws EngineException {
    Term left = aWith.left;
    Term right = aWith.right;

    TermValue leftValue = (TermValue) values.get(left);
    TermValue rightValue = (TermValue) values.get(right);
    TermValue result = null;

    if (leftValue == null) {
      deferNode(aWith);
      deferNode(left);
    }
    else if (rightValue == null) {
      deferNode(aWith);
      deferNode(right);
    }
    else {
      result = Operators.greaterThan(leftValue, rightValue);
    }

    return result;
  }

  @Override
  public final Object visitEquality(EqualityTerm aWith) throws EngineException {
    Term left = aWith.left;
    Term right = aWith.right;

    TermValue leftValue = (TermValue) values.get(left);
    TermValue rightValue = (TermValue) values.get(right);
    TermValue result = null;

    if (leftValue == null) {
      deferNode(aWith);
      deferNode(left);
    }
    else if (rightValue == null) {
      deferNode(aWith);
      deferNode(right);
    }
    else {
      result = Operators.greaterOrEqual(leftValue, rightValue);
    }

    return result;
  }

  @Override
  public final Object visitInequality(InequalityTerm aWith) throws EngineException {
    Term left = aWith.left;
    Term right = aWith.right;

    TermValue leftValue = (TermValue) values.get(left);
    TermValue rightValue = (TermValue) values.get(right);
    TermValue result = null;

    if (leftValue == null) {
      deferNode(aWith);
      deferNode(left);
    }
    else if (rightValue == null) {
      deferNode(aWith);
      deferNode(right);
    }
    else {
      result = Operators.lessThan(leftValue, rightValue);
    }

    return result;
  }

  @Override
  public final Object visitContains(ContainsTerm aWith) throws EngineException {
    Term left = aWith.left;
    Term right = aWith.right;

    TermValue leftValue = (TermValue) values.get(left);
    TermValue rightValue = (TermValue) values.get(right);
    TermValue result = null;

    if (leftValue == null) {
      deferNode(aWith);
      deferNode(left);
    }
    else if (rightValue == null) {
      deferNode(aWith);
      deferNode(right);
    }
    else {
      result = Operators.lessOrEqual(leftValue, rightValue);
    }

    return result;
  }

  @Override
  public final Object visitChoice(ChoiceTerm aWith) throws EngineException {
    // The operands are typed BooleanTerm here, but lookup and deferral work as in the other binary
    // visits; the values are combined with Operators.logicalAnd.
    BooleanTerm left = aWith.left;
    BooleanTerm right = aWith.right;

    TermValue leftValue = (TermValue) values.get(left);
    TermValue rightValue = (TermValue) values.get(right);
    TermValue result = null;

    if (leftValue == null) {
      deferNode(aWith);
      deferNode(left);
    }
    else if (rightValue == null) {
      deferNode(aWith);
      deferNode(right);
    }
    else {
      result = Operators.logicalAnd(leftValue, rightValue);
    }

    return result;
  }

  @Override
  public final Object visitSequence(SequenceTerm aWith) throws EngineException {
    BooleanTerm left = aWith.left;
    BooleanTerm right = aWith.right;

    TermValue leftValue = (TermValue) values.get(left);
    TermValue rightValue = (TermValue) values.get(right);
    TermValue result = null;

    if (leftValue == null) {
      deferNode(aWith);
      deferNode(left);
    }
    else if (rightValue == null) {
      deferNode(aWith);
      deferNode(right);
    }
    else {
      result = Operators.logicalOr(leftValue, rightValue);
    }

    return result;
  }

  @Override
  public final Object visitNegation(NegationTerm aNot) throws EngineException {
    Term value = aNot.operand;
    TermValue operandValue = (TermValue) values.get(value);

    TermValue result = null;

    if (operandValue == null) {
      deferNode(aNot);
      deferNode(value);
    }
    else {
      // The operand is read through asBoolean and inverted into a new Boolean TermValue.
      boolean flag = operandValue.asBoolean();
      result = new TermValue(Boolean.valueOf(!flag));
    }

    return result;
  }

  @Override
  public final Object visitOrdered(OrderedTerm aWith) {
    Term left = aWith.left;
    Term right = aWith.right;

    TermValue leftValue = (TermValue) values.get(left);
    TermValue rightValue = (TermValue) values.get(right);
    TermValue result = null;

    if (leftValue == null) {
      deferNode(aWith);
      deferNode(left);
    }
    else if (rightValue == null) {
      deferNode(aWith);
      deferNode(right);
    }
    else {
      result = Operators.notEqual(leftValue, rightValue);
    }

    return result;
  }

  @Override
  public final Object visitTrue(TrueLiteral value) {
    return new TermValue(Boolean.valueOf(value.flag));
  }

  @Override
  public final Object visitOther(SingleRefNode node) throws EngineException {
    // Follows the single reference to its target and waits for it exactly like a one-operand node.
    Term non = node.target;
    TermValue value = (TermValue) values.get(non);
    TermValue result = null;

    if (value == null) {
      deferNode(node);
      deferNode(non);
    }
    else {
      // The target's value is converted through asBoolean, so the result is a Boolean TermValue
      // whatever kind of value the target held.
      boolean flag = value.asBoolean();

      result = new TermValue(Boolean.valueOf(flag));
    }

    return result;
  }
}
