/*
 * Script function that joins two list arguments: the second list's elements are appended after the
 * first's and the combined list is returned. An argument that is not a list is logged and yields
 * the empty value.
 */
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

        List first;
        List second;

        try {

            first = ((TermValue) args.get(0)).asList();
            second = ((TermValue) args.get(1)).asList();

        } catch (EngineException e) {

            log.error(String.format("Wrong parameter type: expected %s.", "Array"));

            return TermValue.EMPTY;
        }


        // addAll works on the list obtained from the first argument, so that list itself receives
        // the appended elements before it is wrapped.
        first.addAll(second);

        return new TermValue(first);
    }
}
