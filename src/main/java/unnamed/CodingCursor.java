package unnamed;

/**
 * The cursor of a variant-coding dialog that TermEvaluator shares with every ConditionEvaluator:
 * the selection state and its queries are those of CopDataResolver.
 */
public class CodingCursor extends CopDataResolver {
}
