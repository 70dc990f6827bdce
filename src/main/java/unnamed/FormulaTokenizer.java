package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class FormulaTokenizer {

    /**
     * Splits the text into quoted parts, kept with their quotes, and the trimmed unquoted runs
     * between them. Empty runs are dropped. For example, 1+"AV x"*2 gives 1+, "AV x" and *2.
     */
    public static String[] splitQuoted(String str) throws ExpressionException {
        List tokens = new ArrayList();
        int pos = 0;

        int startQuote;

        // look for quote and extract all outside quotes as joined tokens
        while ((startQuote = str.indexOf("\"", pos)) >= 0) {
            // there is something outside the quotes, trim it and add it
            String token = str.substring(pos, startQuote).trim();
            if (token.length() > 0) {
                tokens.add(token);
            }

            // search for ending quote
            int endQuote = str.indexOf("\"", startQuote + 1);

            // An odd number of quotes is rejected here.
            if (endQuote < 0) {
                throw new ExpressionException("Missing \" as closing part");
            }

            token = str.substring(startQuote, endQuote + 1).trim();
            // A quoted token always has both quotes, so a length of 2 means nothing between them.
            if (token.length() <= 2) {
                throw new ExpressionException("Missing function name inside \"\" quotation part");
            }
            tokens.add(token);

            pos = endQuote + 1;
        }

        if (pos < str.length()) {
            // add remaining token after the last quote
            String token = str.substring(pos).trim();
            if (token.length() > 0) {
                tokens.add(token);
            }
        }

        return (String[]) tokens.toArray(new String[tokens.size()]);



    }


}
