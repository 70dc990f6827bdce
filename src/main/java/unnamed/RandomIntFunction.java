/*
 * Script function that returns a pseudo-random whole number between two bounds, which may be given
 * in either order. Each instance keeps its own Random.
 */
package unnamed;

import org.slf4j.Logger;

import java.math.BigDecimal;
import java.util.List;
import java.util.Random;

public class RandomIntFunction extends ScriptFunction {

    private Logger log = LoggerFactory.getLogger(RandomIntFunction.class);

    private Random random = new Random();

    @Override
    public final TermValue invoke(List args) throws EngineException {

        if (args == null || args.size() != 2) {
            throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "two"));
        }

        long low;
        long high;

        try {
            low = ((TermValue) args.get(0)).asDecimal().longValue();
            high = ((TermValue) args.get(1)).asDecimal().longValue();

        } catch (EngineException e) {

            log.error(String.format("Wrong parameter type: expected %s.", "BigDecimal"));

            return TermValue.EMPTY;
        }

        long min = Math.min(low, high);
        long max = Math.max(low, high);

        // The remainder is smaller than the range width, so the result runs from min up to max
        // minus one: bounds 5 and 1 give 1 to 4. Equal bounds return that value.
        long result = max == min ? min : min + Math.abs(random.nextLong() % (max - min));

        return new TermValue(BigDecimal.valueOf(result));
    }
}
