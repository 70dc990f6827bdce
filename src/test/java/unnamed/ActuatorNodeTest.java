/*
 * Drives an ActuatorNode through a CodingContext, a Variant, an actuator service and a JobRunner,
 * each built as a dynamic proxy so that every run can be traced. The JobRunner returns the same
 * Condition from createCondition and records the listener it was given. Each poll of that
 * condition takes the next entry of polls and either returns a Boolean or throws the queued
 * exception. jumpTo records the exit number and returns the shared IdleNode, so a run that leaves
 * the node returns jumped and a run that stays returns the node itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An actuator element of a sequence: it starts the variant's actuator, polls it until it is done
 * and goes on with the success or the failure exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActuatorNodeTest {

    /**
     * The node writes variables here through getVariables, and the error test reads the stored
     * texts back from this map.
     */
    private final Map variables = new HashMap();
    /** Results of the actuator's polls in order: Boolean, or an exception to throw. */
    private final LinkedList polls = new LinkedList();
    /**
     * One listener is added per createCondition call, so the size of this list counts how often
     * the actuator was started.
     */
    private final List<Listener> started = new ArrayList<>();
    private final List<Integer> jumps = new ArrayList<>();
    private final IdleNode jumped = new IdleNode();

    /**
     * Creates a proxy for one interface and sends every call to the handler; the handlers below
     * choose what to do by method name.
     */
    private Object proxy(Class type, java.lang.reflect.InvocationHandler handler) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type }, handler);
    }

    /**
     * Every call on the condition takes one entry, so polls must hold as many entries as the node
     * makes polls, or removeFirst throws NoSuchElementException.
     */
    private final Condition process = (Condition) proxy(Condition.class, (p, m, a) -> {
        Object next = polls.removeFirst();
        if (next instanceof Exception) {
            throw (Exception) next;
        }
        return next;
    });

    private final JobRunner actuator = (JobRunner) proxy(JobRunner.class, (p, m, a) -> {
        if (m.getName().equals("createCondition")) {
            started.add((Listener) a[0]);
            return process;
        }
        // Any other JobRunner method throws with its name, so an unexpected call shows up as an
        // error.
        throw new UnsupportedOperationException(m.getName());
    });

    private final Variant variant = (Variant) proxy(Variant.class, (p, m, a) -> {
        switch (m.getName()) {
            case "getService":
                // Only the actuator named LAMP resolves; any other name gives null.
                return proxy(ActuatorService.class, (p2, m2, a2) -> "LAMP".equals(a2[0]) ? actuator : null);
            case "getValuePair":
                // These are the texts the node stores on an ECU error, and the error test expects
                // them under LAMP_NROTAB_StatusText and LAMP_NROTAB_InfoText.
                return new ValuePair(new ValueImpl("Conditions not correct", null, "Conditions not correct"),
                        new ValueImpl("Switch the engine off", null, "Switch the engine off"));
            default:
                throw new UnsupportedOperationException(m.getName());
        }
    });

    private final CodingContext context = (CodingContext) proxy(CodingContext.class, (p, m, a) -> {
        switch (m.getName()) {
            case "getVariant":
                return variant;
            case "getVariables":
                return variables;
            case "jumpTo":
                jumps.add((Integer) a[0]);
                return jumped;
            default:
                throw new UnsupportedOperationException(m.getName());
        }
    });

    /**
     * The success record leads to 5 and the failure record to 6, so the recorded jump number shows
     * which exit was taken.
     */
    private ActuatorNode node(boolean ignorePrecondition) {
        ActuatorConfig config = new ActuatorConfig();
        config.name = "ACT";
        config.actuatorName = "LAMP";
        config.action = ActuatorConfig.Action.RUN;
        config.ignorePrecondition = ignorePrecondition;
        config.onSuccess = new SimpleRecord("OK");
        config.onSuccess.next = 5;
        config.onFailure = new SimpleRecord("NOK");
        config.onFailure.next = 6;
        return new ActuatorNode(config);
    }

    @Test
    public void startsTheActuatorAndTakesTheSuccessExitWhenItIsDone() throws Exception {
        ActuatorNode node = node(false);
        polls.add(Boolean.FALSE);
        polls.add(Boolean.TRUE);

        // Two polls are queued and there are three runs, so the first run only starts the
        // actuator. The second run polls FALSE and stays, and the third polls TRUE and jumps.
        assertSame(node, node.run(context));
        assertEquals(1, started.size());
        assertSame(node, node.run(context));
        assertSame(jumped, node.run(context));
        // 5 is the next value of onSuccess set in node().
        assertEquals(5, (int) jumps.get(0));
    }

    @Test
    public void anEcuErrorStoresItsTextsAndLeadsToTheFailureExit() throws Exception {
        ActuatorNode node = node(false);
        polls.add(Boolean.TRUE);

        node.run(context);
        // Reports an ECU error through the listener captured when the actuator started, before the
        // next poll.
        started.get(0).onError(new EcuException("negative response"));
        // This run polls TRUE, yet the reported error sends the node to the failure exit 6 instead
        // of the success exit.
        node.run(context);

        assertEquals(6, (int) jumps.get(0));
        assertEquals("Conditions not correct", ((TermValue) variables.get("LAMP_NROTAB_StatusText")).asString());
        assertEquals("Switch the engine off", ((TermValue) variables.get("LAMP_NROTAB_InfoText")).asString());
    }

    @Test
    public void aFailedPreconditionFailsTheNodeUnlessItIsIgnored() throws Exception {
        ExecutionInfo info = new ExecutionInfo();
        // The node receives this message wrapped in the ExecutionException that its poll throws.
        info.message = new ValueImpl("@3", 3L, "Engine running");
        polls.add(new ExecutionException(info));
        ActuatorNode strict = node(false);
        strict.run(context);
        // The poll of the second run throws, and without ignorePrecondition the node takes exit 6.
        strict.run(context);
        assertEquals(6, (int) jumps.get(0));

        // A new exception is queued because the strict node's poll used up the first one.
        polls.add(new ExecutionException(info));
        ActuatorNode lenient = node(true);
        lenient.run(context);
        // the process is dropped and the node stays, so its next run starts the actuator again
        assertSame(lenient, lenient.run(context));
        assertEquals(1, jumps.size());
        assertNull(lenient.process);
        lenient.run(context);
        // Three starts in all: one by the strict node and two by the lenient one, whose third run
        // started the actuator again after process was cleared.
        assertEquals(3, started.size());
    }
}
