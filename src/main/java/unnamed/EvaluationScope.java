package unnamed;

import java.util.Map;
import java.util.Stack;

/**
 * The working stack and the result cache of the running {@link TermEvaluator} evaluation, handed to
 * a {@link CallbackTerm}.
 */
public class EvaluationScope {
    final Stack pendingTerms;
    final Map results;

    public EvaluationScope(Stack pendingTerms, Map results) {
        this.pendingTerms = pendingTerms;
        this.results = results;
    }
}
