/*
 * Checks EnhancedFormulaEvaluator.evaluate with the raw value x fixed at 2 and an actual value
 * service built from dynamic proxies. A quoted AV name is resolved through the service and its
 * number is used in the formula. A name the service cannot resolve raises ConfigurationException.
 * A quoted formula without y= raises ExpressionException. A value with no number yields null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The scaling formulas of numeric actual values: x is the raw value, and a quoted "AV name" stands
 * for the number of another actual value of the variant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EnhancedFormulaEvaluatorTest {

    /**
     * Dynamic proxy whose handler answers every call on the interface.
     */
    private static <T> T stub(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, handler));
    }

    private static BigDecimal evaluate(String formula, ActualValueService avs) throws Exception {
        // Evaluates with the raw value 2 and null for the last two arguments.
        return EnhancedFormulaEvaluator.evaluate(formula, new BigDecimal(2), avs, null, null);
    }

    @Test
    public void quotedActualValuesTakePartInTheFormula() throws Exception {
        final ActualValue rpm = stub(ActualValue.class, (proxy, method, args) ->
                "getNumber".equals(method.getName()) ? Integer.valueOf(800) : null);
        // The service returns the RPM value only for the name RPM; null for OIL leads to the
        // configuration error below.
        ActualValueService avs = stub(ActualValueService.class, (proxy, method, args) -> "RPM".equals(args[0]) ? rpm : null);

        // RPM 800 times x 2 gives 1600; compareTo is used because it ignores BigDecimal scale,
        // unlike equals.
        assertEquals(0, new BigDecimal(1600).compareTo(evaluate("y=\"AV RPM\"*x", avs)));
        // A formula without quotes needs no service: 2 times 3 gives 6.
        assertEquals(0, new BigDecimal(6).compareTo(evaluate("x*3", null)));
        try {
            evaluate("y=\"AV OIL\"*x", avs);
            fail("the variant has no OIL");
        } catch (ConfigurationException expected) {
            assertEquals("Could not get AV OIL", expected.getMessage());
        }
        try {
            evaluate("\"AV RPM\"*x", avs);
            fail("a quoted formula must start with y=");
        } catch (ExpressionException expected) {
        }
    }

    @Test
    public void aValueThatIsNotANumberGivesNoResult() throws Exception {
        // getNumber and every other call return null.
        final ActualValue text = stub(ActualValue.class, (proxy, method, args) -> null);
        ActualValueService avs = stub(ActualValueService.class, (proxy, method, args) -> text);

        // The value's number is null, so the whole formula yields null instead of a sum.
        assertNull(evaluate("y=\"AV TEXT\"+x", avs));
    }
}
