package unnamed;

import org.slf4j.Logger;

import java.util.List;

public class ArrayMergeFunction extends ScriptFunction {

    private Logger log = LoggerFactory.getLogger(ArrayMergeFunction.class);


    @Override
    public final TermValue invoke(List args) throws EngineException {

        if (args == null || args.size() != 2) {
            throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "two"));
        }

        List a1;
        List a2;

        try {

            // Both arguments must convert to lists, otherwise an error is logged and EMPTY
            // returned.
            a1 = ((TermValue) args.get(0)).asList();
            a2 = ((TermValue) args.get(1)).asList();

        } catch (EngineException e) {

            log.error(String.format("Wrong parameter type: expected %s.", "Array"));

            return TermValue.EMPTY;
        }


        // The result holds the first list's items followed by the second's.
        a1.addAll(a2);

        return new TermValue(a1);
    }
}
