/*
 * Checks how TermEvaluator and ConditionEvaluator resolve link terms: service-parameter links
 * turned into variable names, constant links looked up through the variant, a fault count read
 * through the DTC service, and commands that move a coding cursor over a data provider's records.
 * Each collaborator is a dynamic proxy that answers by method name and returns a fixed fallback
 * for any other call, so each test supplies only what it uses. ConditionEvaluator takes the values
 * of terms that were already evaluated from the results map it is given, keyed by the term.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The link terms of sequence expressions as the term evaluator resolves them: variables named by
 * service parameters, variant constants, and the cursor of a variant-coding dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConditionEvaluatorTest {

    /**
     * Proxies one interface with that interface's own class loader, and type.cast gives a typed
     * result without an unchecked cast.
     */
    private static <T> T stub(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, handler));
    }

    /** A sequence context with the given variables, running on the given variant. */
    private static CodingContext context(final Map variables, final Variant variant) {
        // getValues gives the variables, and every other call, getVariant included, gives the
        // variant, which may be null.
        return stub(CodingContext.class, (proxy, method, args) ->
                "getValues".equals(method.getName()) ? variables : variant);
    }

    private static CommandNode command(CommandNode.CommandType type, Term argument) {
        CommandNode node = new CommandNode();
        node.command = type;
        node.argument = argument;
        return node;
    }

    /** A link to the variable P_A_3_X: parameter P, path X, alias A, its index the literal 3. */
    private static ExtendedNode linkToP_A_3_X() {
        ExtendedNode link = new ExtendedNode();
        link.name = "P";
        link.path = "X";
        link.alias = "A";
        // The index is a literal whose text is 3, so resolving the link needs this term's value.
        link.target = new IntegerLiteralTerm();
        ((IntegerLiteralTerm) link.target).text = "3";
        return link;
    }

    @Test
    public void serviceParameterLinkReadsTheIndexedVariableOnceItsIndexIsEvaluated() throws Exception {
        ExtendedNode link = linkToP_A_3_X();
        Map variables = new HashMap();
        variables.put("P_A_3_X", new TermValue("found"));

        // With alias A and index 3 the link names P_A_3_X, which is set, so its value comes back.
        assertEquals("found", TermEvaluator.evaluate(link, context(variables, null), null).asString());

        // Without the alias the built name no longer matches the stored variable, and the error
        // names path and parameter as X(P).
        link.alias = null;
        try {
            TermEvaluator.evaluate(link, context(variables, null), null);
            fail("P_X is not set");
        } catch (ConfigurationException expected) {
            assertTrue(expected.getMessage().contains("X(P)"));
        }
    }

    @Test
    public void listOfAnIndexAndALinkOverThatIndexIsComputed() throws Exception {
        ExtendedNode link = linkToP_A_3_X();
        ListNode list = new ListNode();
        // The index term stands before the link in the list, and the list gives the index value 3
        // followed by found.
        list.items = new ArrayList(Arrays.asList(link.target, link));
        Map variables = new HashMap();
        variables.put("P_A_3_X", new TermValue("found"));

        List values = TermEvaluatorTest.listEvaluatedOnItsOwnThread(() -> TermEvaluator.evaluate(list, context(variables, null), null));
        assertEquals("3", ((TermValue) values.get(0)).asString());
        assertEquals("found", ((TermValue) values.get(1)).asString());
    }

    @Test
    public void evaluationAfterAFailedOneReadsItsOwnContext() throws Exception {
        ExtendedNode link = linkToP_A_3_X();
        ExtendedNode unset = new ExtendedNode();
        unset.name = "Q";
        unset.path = "X";
        // unset shares the index term with link but names Q, which no map holds, so the first
        // evaluation fails on it.
        unset.target = link.target;
        ListNode list = new ListNode();
        list.items = new ArrayList(Arrays.asList(unset, link));
        Map first = new HashMap();
        first.put("P_A_3_X", new TermValue("old"));
        try {
            TermEvaluator.evaluate(list, context(first, null), null);
            fail("Q_X is not set");
        } catch (ConfigurationException expected) {
        }

        // The second call gets a new context in which P_A_3_X is new; reading new rather than old
        // shows that nothing from the failed evaluation's context is kept.
        Map second = new HashMap();
        second.put("P_A_3_X", new TermValue("new"));
        // The list now holds only the link, so Q can no longer make it fail.
        list.items = new ArrayList(Arrays.asList(link));
        List values = TermEvaluator.evaluate(list, context(second, null), null).asList();
        assertEquals("new", ((TermValue) values.get(0)).asString());
    }

    @Test
    public void constantLinkGivesHexConstantsAsDecimal() throws Exception {
        final Map constants = new HashMap();
        // HEX parses as a hexadecimal number, while TEXT does not because G is not a hex digit.
        constants.put("HEX", "0x1F");
        constants.put("TEXT", "0x1G");
        Variant variant = stub(Variant.class, (proxy, method, args) ->
                "getConstant".equals(method.getName()) ? constants.get(args[0]) : "V1");
        ConditionEvaluator evaluator = new ConditionEvaluator(context(new HashMap(), variant), new Stack(),
                new HashMap(), new CodingCursor(), null);
        ValueNode link = new ValueNode();
        link.kind = ValueNode.ValueType.CONST;

        link.name = "HEX";
        // 0x1F is 1 × 16 + 15, so the link gives 31.
        assertEquals("31", evaluator.evaluate(link).asString());
        link.name = "TEXT";
        // A value that does not parse as hex comes back unchanged.
        assertEquals("0x1G", evaluator.evaluate(link).asString());
        link.name = "NONE";
        try {
            evaluator.evaluate(link);
            fail("no constant NONE");
        } catch (ConfigurationException expected) {
            // A missing constant throws an error that holds the variant text and the constant name
            // as V1: NONE.
            assertTrue(expected.getMessage().contains("V1: NONE"));
        }
    }

    @Test
    public void faultCountLinkCountsTheFaultsAndClosesTheFunctionAgain() throws Exception {
        final List calls = new ArrayList();
        final DtcService faults = stub(DtcService.class, (proxy, method, args) -> {
            calls.add(method.getName());
            // readDtcs returns two faults; every other call, close included, returns null and is
            // only logged.
            return "readDtcs".equals(method.getName()) ? Arrays.asList(new EcuDtc("P0301"), new EcuDtc("P0420")) : null;
        });
        Variant variant = stub(Variant.class, (proxy, method, args) ->
                "getService".equals(method.getName()) ? faults : "V1");
        ValueNode link = new ValueNode();
        link.kind = ValueNode.ValueType.NO_OF_DTC;

        // The count is the size of the list readDtcs returned, so 2.
        assertEquals("2", new ConditionEvaluator(context(new HashMap(), variant), new Stack(), new HashMap(),
                new CodingCursor(), null).evaluate(link).asString());
        // The service is read and then closed, in that order, with no other call in between.
        assertEquals(Arrays.asList("readDtcs", "close"), calls);
    }

    @Test
    public void codingCursorSelectsAndStepsBack() throws Exception {
        final TitledValues coding = new TitledValues();
        coding.title = "CODING";
        // Header texts for the cursor's levels: the first is current at the root and the second
        // after one step forward.
        coding.values = Arrays.asList("Header 1", "Header 2");
        final ListPair root = new ListPair();
        root.inputs = Arrays.asList(Integer.valueOf(5));
        final ListPair choice = new ListPair();
        choice.name = "Choice";
        final DataProvider data = stub(DataProvider.class, (proxy, method, args) -> {
            if ("getDescriptor".equals(method.getName())) {
                return coding;
            }
            if ("findRecord".equals(method.getName())) {
                // Record 0 is the root, and any other index, such as the 5 listed in the root's
                // inputs, gives choice.
                return ((Integer) args[0]).intValue() == 0 ? root : choice;
            }
            return null; // no profile: a name is its own text
        });
        Variant variant = stub(Variant.class, (proxy, method, args) ->
                "getDataProvider".equals(method.getName()) ? data : "V1");
        IntegerLiteralTerm first = new IntegerLiteralTerm();
        Map results = new HashMap();
        ConditionEvaluator evaluator = new ConditionEvaluator(context(new HashMap(), variant), new Stack(),
                results, new CodingCursor(), null);

        // The root's current items are its inputs resolved to records, here choice, and with no
        // profile its name is its own text.
        List items = evaluator.evaluate(command(CommandNode.CommandType.CURRENTITEMS, null)).asList();
        assertEquals("Choice", ((TermValue) items.get(0)).asString());
        assertEquals("Header 1", evaluator.evaluate(command(CommandNode.CommandType.CURRENTHEADER, null)).asString());

        CommandNode forward = command(CommandNode.CommandType.FORWARD, first);
        // FORWARD needs its argument's value from the results map; while first has no entry it
        // returns null and the cursor does not move.
        assertNull("the argument is not evaluated yet", evaluator.evaluate(forward));
        // With 0 stored for first, FORWARD succeeds, choice becomes the current selection and the
        // header moves to the second level.
        results.put(first, new TermValue(BigDecimal.ZERO));
        assertTrue(evaluator.evaluate(forward).asBoolean());
        assertEquals("Choice", evaluator.evaluate(command(CommandNode.CommandType.CURRENTSELECTION, null)).asString());
        assertEquals("Header 2", evaluator.evaluate(command(CommandNode.CommandType.CURRENTHEADER, null)).asString());
        // After one step forward there is a previous level to return to.
        assertTrue(evaluator.evaluate(command(CommandNode.CommandType.HASPREVIOUS, null)).asBoolean());

        // BACKWARD returns to the root, after which HASPREVIOUS is false and no item stays
        // selected.
        assertTrue(evaluator.evaluate(command(CommandNode.CommandType.BACKWARD, null)).asBoolean());
        assertFalse(evaluator.evaluate(command(CommandNode.CommandType.HASPREVIOUS, null)).asBoolean());
        assertEquals(0, evaluator.evaluate(command(CommandNode.CommandType.ALLSELECTEDITEMS, null)).asList().size());
    }
}
