/*
 * Visitor over boolean terms: each term's accept calls the method matching its class and returns
 * the Object result, and some methods declare EngineException. visitLink takes no argument, and
 * TrueLiteral gets visitTrue rather than visitBoolean.
 */
package unnamed;

public interface TermVisitor {
    Object visitBoolean(BooleanLiteral booleanLiteral);

    Object visitChoice(ChoiceTerm choiceTerm) throws EngineException;

    Object visitConjunction(ConjunctionTerm conjunctionTerm);

    Object visitContains(ContainsTerm containsTerm) throws EngineException;

    Object visitDisjunction(DisjunctionTerm disjunctionTerm) throws EngineException;

    Object visitEquality(EqualityTerm equalityTerm) throws EngineException;

    Object visitInequality(InequalityTerm inequalityTerm) throws EngineException;

    Object visitLink() throws EngineException;

    Object visitNegation(NegationTerm negationTerm) throws EngineException;

    Object visitOrdered(OrderedTerm orderedTerm);

    Object visitOther(SingleRefNode singleRefNode) throws EngineException;

    Object visitSequence(SequenceTerm sequenceTerm) throws EngineException;

    Object visitTrue(TrueLiteral trueLiteral);
}
