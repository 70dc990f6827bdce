/*
 * Script function that turns a numeric id into a four-digit uppercase hex key and looks it up in
 * the variant's data provider. It returns @ followed by the entry's start field, or the key itself
 * when no entry exists.
 */
package unnamed;

import java.util.List;

public class VagTp20ActTextFunction extends ContextFunction {

    public VagTp20ActTextFunction(Variant context) {
        super(context);
    }

    @Override
    public final TermValue invoke(List args) throws EngineException {

        if (args == null || args.size() != 1) {
            throw new EngineException(String.format("Wrong number of parameter. Expected %s.", "one"));
        }

        TermValue result;

        TermValue id = (TermValue) args.get(0);

        try {

            // For example, 26 becomes 001A; values above 0xFFFF print more than four digits.
            String textId = String.format("%04X", id.asDecimal().intValue());

            RangedText key = context.getDataProvider().findEntry(textId, CarMake.VW);

            if (key != null) {
                result = new TermValue("@" + key.start);
            } else {
                result = new TermValue(textId);
            }

        } catch (EngineException e) {

            // A non-numeric argument yields the empty value instead of an error.
            result = TermValue.EMPTY;
        }

        return result;
    }
}
