/*
 * Drives SequenceEngine with Stubs proxies for its data provider, listener, session, ECU, variant
 * and settings, and reads where each run ended from the engine's results. The provider answers
 * findCode with a start element whose next is 1 and answers getItemById from the elements map, so
 * each case builds its own chain of elements by id. Listener and session calls are logged into
 * heard, which the cases search for expected calls. Some cases run a whole sequence with
 * startSequence; others step it with Check.check until it reports done.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Stubs.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The sequence engine runs the elements of a sequence from the database: from its start element,
 * through the steps the elements lead to, to an end element; an interrupt ends it at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SequenceEngineTest {

    /**
     * Elements by id, filled by each case before it starts; an id that is not in the map comes
     * back as null from getItemById.
     */
    private final Map<Integer, NamedBase> elements = new HashMap<>();
    private final List<String> heard = new ArrayList<>();
    private SequenceEngine engine;

    @Before
    public void setUp() {
        SimpleRecord start = new SimpleRecord("SEQ");
        start.next = 1;
        DataProvider provider = stub(DataProvider.class, (name, args) ->
            name.equals("findCode") ? start : name.equals("getItemById") ? elements.get(args[0]) : null);
        Listener listener = stub(Listener.class, (name, args) -> {
            // Logs the method name followed by its arguments, such as onSelectionChanged[ON,
            // FINISHED]; a call without arguments logs the name alone.
            heard.add(name + (args == null ? "" : java.util.Arrays.asList(args)));
            return null;
        });
        CllSession session = stub(CllSession.class, (name, args) -> {
            // Session calls log only the method name, which is how the disconnect case finds stop.
            heard.add(name);
            return null;
        });
        Ecu ecu = stub(Ecu.class, (name, args) -> name.equals("getConnection") ? session : null);
        Variant variant = stub(Variant.class, (name, args) ->
            name.equals("getSession") ? session : name.equals("getEcu") ? ecu : name.equals("getName") ? "ECU" : null);
        Settings settings = stub(Settings.class, (name, args) -> null);
        engine = new SequenceEngine(provider, listener, variant, settings, new ExtensionManager());
    }

    @Test
    public void runsTheStepsFromStartToEnd() throws Exception {
        ActionSpec store = new ActionSpec();
        StringConstantTerm greeting = new StringConstantTerm();
        greeting.text = "hello";
        store.target = greeting;
        store.description = "RESULT_GREETING";
        // The action stores the constant under the result named by its description, then leads to
        // element 2.
        store.next = 2;
        elements.put(1, store);
        StateTransition change = new StateTransition();
        change.target = StateTransition.State.ON;
        change.state = StateTransition.State.FINISHED;
        change.next = 3;
        elements.put(2, change);
        // An element with no next; when the run ends here its text becomes RESULT_END_NODE.
        elements.put(3, new IntValue("DONE"));

        engine.startSequence("SEQ");

        assertEquals("hello", ((TermValue) engine.getResults().get("RESULT_GREETING")).asString());
        assertEquals("DONE", ((TermValue) engine.getResults().get("RESULT_END_NODE")).asString());
        assertTrue(heard.contains("onSelectionChanged[ON, FINISHED]"));
    }

    @Test
    public void aDisconnectWaitsThenGoesOnWithItsNextStep() throws Exception {
        BinaryBlob disconnect = new BinaryBlob();
        disconnect.waitMillis = 20L;
        disconnect.next = 2;
        elements.put(1, disconnect);
        elements.put(2, new IntValue("DONE"));

        long started = System.nanoTime();
        engine.startSequence("SEQ");

        assertTrue(heard.contains("stop"));
        // 20 ms in nanoseconds: the run must have waited at least waitMillis before going on.
        assertTrue(System.nanoTime() - started >= 20000000L);
        assertEquals("DONE", ((TermValue) engine.getResults().get("RESULT_END_NODE")).asString());
    }

    @Test
    public void theExitTheUserChoosesLeadsOn() throws Exception {
        ListBinding ask = new ListBinding();
        ask.name = "ASK";
        // The response below carries the same index 7, which ties it to this interaction.
        ask.index = 7;
        IntTermPair yes = new IntTermPair();
        yes.count = 1;
        IntegerLiteralTerm enabled = new IntegerLiteralTerm();
        enabled.text = "1";
        yes.term = enabled;
        // The exit with count 1 is enabled by the literal 1 and leads to element 3.
        yes.value = 3;
        ask.interactions.add(yes);
        elements.put(1, ask);
        elements.put(3, new IntValue("CONFIRMED"));

        Check steps = engine.stepFromSequence("SEQ");
        assertFalse(steps.check());
        // Each check returns false while the run waits for an answer; by now the interaction has
        // been reported through onScreenChanged.
        assertFalse(steps.check());
        assertTrue(heard.stream().anyMatch(call -> call.startsWith("onScreenChanged")));
        assertFalse(steps.check());

        InteractionResponse answer = new InteractionResponse(7);
        answer.setAction(UserAction.YES);
        engine.handleInteractionResponse(answer);
        while (!steps.check()) {
            // the exit leads to the end element
        }

        assertEquals("CONFIRMED", ((TermValue) engine.getResults().get("RESULT_END_NODE")).asString());
    }

    @Test
    public void anInterruptEndsTheSequenceEscaped() throws Exception {
        ObjectRef wait = new ObjectRef();
        // The element leads back to itself, so the run cannot end on its own and only the
        // interrupt stops it.
        wait.next = 1;
        elements.put(1, wait);

        Check steps = engine.stepFromSequence("SEQ");
        assertFalse(steps.check());
        assertFalse(steps.check());
        engine.interrupt();
        while (!steps.check()) {
            // the escape end element runs, then the sequence is cleaned up
        }

        assertEquals("ESCAPED", ((TermValue) engine.getResults().get("RESULT_END_NODE")).asString());
    }

    @Test
    public void aNewRunEndsAtItsOwnEndAfterAnAbandonedCleanup() throws Exception {
        ObjectRef wait = new ObjectRef();
        wait.next = 1;
        elements.put(1, wait);
        ObjectRef cleaning = new ObjectRef();
        // Element 4 also leads only to itself, so a run that reaches it does not finish.
        cleaning.next = 4;
        elements.put(4, cleaning);
        elements.put(5, new IntValue("DONE"));

        Check steps = engine.stepFromSequence("SEQ");
        assertFalse(steps.check());
        IntegerValue region = new IntegerValue();
        region.flags = 4;
        engine.handleEvent(region);
        engine.interrupt();
        assertFalse(steps.check());

        // Starts a new run at element 5 while the first run has not finished; the end text
        // recorded must be that of the new run.
        engine.startEvent(5);

        assertEquals("DONE", ((TermValue) engine.getResults().get("RESULT_END_NODE")).asString());
    }
}
