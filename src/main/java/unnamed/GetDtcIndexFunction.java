package unnamed;

import java.math.BigDecimal;
import java.util.List;

public class GetDtcIndexFunction
        extends ContextFunction {
    public GetDtcIndexFunction(Variant context) {
        super(context);
    }

    @Override
    public final TermValue invoke(List params) {
        // Counts EcuDtc entries until one has the same text as "ffDTC". With no match it returns the
        // number of EcuDtc entries, and 0 without a list. "ffDTC" must be set whenever the list has
        // EcuDtc entries.
        EcuDtc dtcE = (EcuDtc) context.getVariables().getValue("ffDTC");
        int index = 0;
        Object value = context.getVariables().getValue("dtcList");
        if (value instanceof List<?>) {
            List<?> dtcList = (List<?>) value;

            if (dtcList.size() > 0) {
                for (Object entry : dtcList) {
                    if ((entry instanceof EcuDtc)) {
                        EcuDtc dDtcE = (EcuDtc) entry;
                        if (!dDtcE.text.equals(dtcE.text)) {
                            index++;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        return new TermValue(BigDecimal.valueOf(index));
    }
}
