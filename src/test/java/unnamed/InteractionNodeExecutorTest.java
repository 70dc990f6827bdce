/*
 * Runs InteractionNodeExecutor on a screen configuration assembled with the block, exit and screen
 * helpers. A CodingContext proxy supplies a plain variable map and a variant proxy, and it
 * captures the argument of recordStep. The first test shows that only blocks whose condition holds
 * become containers and only enabled exits become options with target indices. It also shows that
 * the run returns an idle step. The second shows that an exit code with more than one action bit
 * raises ConfigurationException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An interaction element of a sequence: it builds the screen from the result blocks whose
 * condition holds, offers the exits whose condition holds, and records the screen for the
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InteractionNodeExecutorTest {

    /**
     * Variable map returned by getVariables.
     */
    private final Map variables = new HashMap();
    /**
     * Argument of the last recordStep call, checked to be the node itself.
     */
    private Object recorded;

    /** The ECU variant of the sequence: no database, so texts stay as they are. */
    private final Variant variant = (Variant) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { Variant.class }, (proxy, method, args) -> {
                // Only the no-argument getEcu is answered, with an ECU whose calls all return
                // null; any other call throws, so unexpected use fails the test.
                if (method.getName().equals("getEcu") && args == null) {
                    return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Ecu.class },
                            (p, m, a) -> null);
                }
                throw new UnsupportedOperationException(method.getName());
            });

    /**
     * Context proxy: getSettings gives null, recordStep captures its argument, and any method
     * outside the four handled ones throws.
     */
    private final CodingContext context = (CodingContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { CodingContext.class }, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getVariables":
                        return variables;
                    case "getVariant":
                        return variant;
                    case "getSettings":
                        return null;
                    case "recordStep":
                        recorded = args[0];
                        return null;
                    default:
                        throw new UnsupportedOperationException(method.getName());
                }
            });

    /**
     * In these tests BooleanLiteral((byte) 0) acts as true and the no-argument literal acts as
     * false, as the SHOWN and HIDDEN blocks confirm.
     */
    private static BooleanLiteral condition(boolean value) {
        return value ? new BooleanLiteral((byte) 0) : new BooleanLiteral();
    }

    private static ResultBlock block(String name, boolean shown, TermHolder... items) {
        ResultBlock block = new ResultBlock();
        block.name = name;
        block.condition = condition(shown);
        block.items = Arrays.asList(items);
        return block;
    }

    /**
     * count carries the exit code, value the target element index and term the condition that
     * enables the exit.
     */
    private static IntTermPair exit(int code, int target, boolean enabled) {
        IntTermPair mapping = new IntTermPair();
        mapping.count = code;
        mapping.value = target;
        mapping.term = condition(enabled);
        return mapping;
    }

    /**
     * Index 4 and the text become the screen's id and name.
     */
    private static ListBinding screen(List blocks, List exits) {
        ListBinding config = new ListBinding();
        config.name = "SCREEN";
        config.index = 4;
        config.text = "Ignition on";
        config.resultBlocks = blocks;
        config.interactions = exits;
        return config;
    }

    @Test
    public void buildsTheScreenFromTheShownBlocksAndTheEnabledExits() throws Exception {
        // The VOLTAGE holder becomes a ValueElement showing 12.6, while the plain TermHolder HINT
        // becomes a TextElement.
        EmptyTermHolder value = new EmptyTermHolder();
        value.name = "VOLTAGE";
        StringConstantTerm text = new StringConstantTerm();
        text.text = "12.6";
        value.term = text;
        TermHolder fixed = new TermHolder();
        fixed.name = "HINT";
        fixed.term = text;
        // Exit codes 1 and 2048 are enabled and 64 is disabled; the hidden block reuses the value
        // item but must not reach the screen.
        InteractionNodeExecutor node = new InteractionNodeExecutor(screen(
                Arrays.asList(block("SHOWN", true, value, fixed), block("HIDDEN", false, value)),
                Arrays.asList(exit(1, 7, true), exit(64, 9, false), exit(2048, 11, true))));

        ExecutionStep next = node.run(context);

        // no next element: the screen waits for the user's answer
        assertTrue(next instanceof IdleNode);
        assertSame(node, recorded);
        Screen screen = node.screen;
        assertEquals(4, screen.getId());
        assertEquals("Ignition on", screen.getName());
        // Only the SHOWN block passes its condition.
        assertEquals(1, screen.getElements().size());
        Container group = (Container) screen.getElements().get(0);
        assertEquals("SHOWN", group.name);
        ValueElement shown = (ValueElement) group.children.get(0);
        assertEquals("VOLTAGE", shown.id);
        assertEquals("12.6", shown.value.getText());
        assertEquals("HINT", ((TextElement) group.children.get(1)).id);
        // the exits are offered as the user's actions, and each leads to its target element
        assertEquals(Arrays.asList(UserAction.YES, UserAction.ESC), screen.getOptions());
        assertEquals(7, node.interactionTargets.get(InteractionType.YES));
        assertEquals(11, node.interactionTargets.get(InteractionType.ESC));
        assertEquals(2, node.interactionTargets.size());
    }

    @Test
    public void anExitCodeThatIsNoSingleActionIsAConfigurationError() throws Exception {
        InteractionNodeExecutor node = new InteractionNodeExecutor(
                screen(Collections.emptyList(), Arrays.asList(exit(3, 7, true))));
        try {
            node.run(context);
            fail();
        } catch (ConfigurationException expected) {
            assertTrue(expected.getMessage().endsWith(": 3"));
        }
    }
}
