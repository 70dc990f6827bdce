/*
 * Evaluates hand-built term trees with TermEvaluator.evaluate against a proxy CodingContext whose
 * variables are a plain map and whose functions come from FunctionResolver. The cases cover nested
 * arithmetic and bit terms, assignment into the variables, a script function call and its failure,
 * lists whose items share a term, and division without a finite decimal. Lists that could hang are
 * evaluated on their own daemon thread with a time limit, so a run that never finishes fails its
 * case instead of blocking the rest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Expression evaluation of the engine's database terms: arithmetic and bit terms in dependency
 * order, assignments into the context variables, script function calls, shared sub-terms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TermEvaluatorTest {

    /**
     * Returned by getVariables; an assignment writes into it, and the test reads the stored value
     * back by name.
     */
    private final Map variables = new HashMap();

    /** The coding context of a running sequence, as far as terms use it. */
    private final CodingContext context = (CodingContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { CodingContext.class }, (proxy, method, args) -> {
                // Only getVariables and getFunction are answered; any other call on the context
                // throws, so a term that needs more of the context fails its case.
                if (method.getName().equals("getVariables")) {
                    return variables;
                }
                if (method.getName().equals("getFunction")) {
                    // A new function is made on every lookup, and the proxy itself is passed as
                    // the DiagnosticContext it runs with.
                    return new FunctionResolver().create((String) args[0], (DiagnosticContext) proxy, null);
                }
                throw new UnsupportedOperationException(method.getName());
            });

    private static IntegerLiteralTerm literal(String text) {
        IntegerLiteralTerm term = new IntegerLiteralTerm();
        term.text = text;
        return term;
    }

    private static StringConstantTerm text(String text) {
        StringConstantTerm term = new StringConstantTerm();
        term.text = text;
        return term;
    }

    private TermValue evaluate(Term term) throws Exception {
        return TermEvaluator.evaluate(term, context, null);
    }

    @Test
    public void evaluatesNestedArithmeticAndBitTerms() throws Exception {
        BinaryRefNode and = new BinaryRefNode();
        // One literal is written in hex and one in decimal; both are read as the numbers 15 and 6.
        and.from = literal("0x0F");
        and.to = literal("6");
        RefNode not = new RefNode();
        not.ref = literal("0");
        PairNode add = new PairNode();
        add.left = and;
        add.right = not;
        ShiftLeftTerm shift = new ShiftLeftTerm();
        shift.first = add;
        shift.second = literal("2");
        BitXorTerm xor = new BitXorTerm();
        xor.from = shift;
        xor.to = literal("3");

        // ((15 & 6) + ~0) << 2 = 20, then 20 ^ 3 = 23
        assertEquals(0, new BigDecimal(23).compareTo(evaluate(xor).asDecimal()));
    }

    @Test
    public void assignmentStoresTheValueInTheContextVariables() throws Exception {
        NamedTerm assignment = new NamedTerm();
        assignment.name = "limit";
        // 0x10 is read as 16; the assignment yields that value and also stores it under limit.
        assignment.value = literal("0x10");

        assertEquals(0, new BigDecimal(16).compareTo(evaluate(assignment).asDecimal()));
        assertEquals(0, new BigDecimal(16).compareTo(((TermValue) variables.get("limit")).asDecimal()));
        // A NullTerm gives a value whose string form is empty.
        assertEquals("", evaluate(new NullTerm()).asString());
    }

    @Test
    public void functionTermCallsTheScriptFunctionWithItsParameterValues() throws Exception {
        FunctionTerm call = new FunctionTerm();
        call.label = "ajsfunbox.common.util.hexDec";
        // The single parameter is the string 0x1F, which hexDec turns into 31.
        call.values = new ArrayList(Arrays.asList(text("0x1F")));
        assertEquals(0, new BigDecimal(31).compareTo(evaluate(call).asDecimal()));

        // A function that fails reaches the caller as a ConfigurationException.
        call.values = new ArrayList();
        try {
            evaluate(call);
            fail();
        } catch (ConfigurationException e) {
            assertTrue(e.getMessage().contains("Wrong number of parameter"));
        }
    }

    @Test
    public void concatenationWaitsForAnOperandThatIsNotYetComputed() throws Exception {
        StringConstantTerm b = text("B");
        ConcatTerm concat = new ConcatTerm();
        concat.left = text("A");
        concat.right = b;
        ListNode list = new ListNode();
        // The list pushes its items in order, so "B" is computed before the concatenation is
        // met, while "A" is not.
        list.items = new ArrayList(Arrays.asList(concat, b));

        List values = evaluate(list).asList();
        assertEquals("AB", ((TermValue) values.get(0)).asString());
        assertEquals("B", ((TermValue) values.get(1)).asString());
    }

    @Test
    public void listOfATermAndASumOverThatTermIsComputed() throws Exception {
        IntegerLiteralTerm two = literal("2");
        PairNode sum = new PairNode();
        sum.left = two;
        sum.right = literal("1");
        ListNode list = new ListNode();
        // The literal two is both the list's first item and the sum's left operand, so the
        // evaluator meets it twice: 2, then 2 + 1 = 3.
        list.items = new ArrayList(Arrays.asList(two, sum));

        List values = listEvaluatedOnItsOwnThread(() -> evaluate(list));
        assertEquals(0, new BigDecimal(2).compareTo(((TermValue) values.get(0)).asDecimal()));
        assertEquals(0, new BigDecimal(3).compareTo(((TermValue) values.get(1)).asDecimal()));
    }

    @Test
    public void listOfABooleanAndItsNegationIsComputed() throws Exception {
        // Like two above, but with booleans: flag is a list item and the operand of its negation,
        // giving true and then false.
        BooleanLiteral flag = new BooleanLiteral((byte) 1);
        NegationTerm not = new NegationTerm();
        not.operand = flag;
        ListNode list = new ListNode();
        list.items = new ArrayList(Arrays.asList(flag, not));

        List values = listEvaluatedOnItsOwnThread(() -> evaluate(list));
        assertTrue(((TermValue) values.get(0)).asBoolean());
        assertFalse(((TermValue) values.get(1)).asBoolean());
    }

    @Test
    public void divisionWithoutAFiniteDecimalIsRounded() throws Exception {
        DivideTerm third = new DivideTerm();
        third.first = literal("1");
        third.second = literal("3");
        // 1/3 has no finite decimal form, so the result is rounded to 16 digits after the point;
        // compareTo ignores scale, so only the value has to match.
        assertEquals(0, new BigDecimal("0.3333333333333333").compareTo(evaluate(third).asDecimal()));
    }

    /** The list that an evaluation gives, run on its own thread so that one which never ends fails the case. */
    static List listEvaluatedOnItsOwnThread(Callable<TermValue> evaluation) throws InterruptedException {
        // A one-element array lets the lambda store the result that the waiting thread reads after
        // join.
        List[] result = new List[1];
        Thread run = new Thread(() -> {
            try {
                result[0] = evaluation.call().asList();
            } catch (Exception e) {
                // The exception is thrown on the worker thread only, so result[0] stays null and
                // the case fails below with the did-not-end message.
                throw new AssertionError(e);
            }
        });
        // As a daemon, a thread that never ends does not keep the JVM from exiting.
        run.setDaemon(true);
        run.start();
        // Waits up to 10 seconds; if the run has not finished by then, result[0] is still null.
        run.join(10000);
        assertNotNull("the evaluation did not end", result[0]);
        return result[0];
    }
}
