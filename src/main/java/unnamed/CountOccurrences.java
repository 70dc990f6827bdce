/*
 * Counts how often a non-empty substring occurs in a non-empty string, overlapping matches
 * included, and returns the count as a decimal value. A wrong argument count, or an empty or null
 * string, gives null.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.List;

/** 
 * <p>
 * Returns the number of occurrences of a substring within a string
 * </p> 
 */

public class CountOccurrences extends ScriptFunction {

	private int countOccurrences(String string, String substring) {
		int toReturn;
        int index = string.indexOf(substring);
        
        if (index == -1) {
        	toReturn = 0;
        } else {
        	// Restarting one character after the match finds overlapping matches: "aaa" with "aa"
        	// matches at 0, then "aa" matches at 0, then "a" has none, giving 2.
        	toReturn = countOccurrences(string.substring(index+1), substring) + 1; 
        }
        
        return toReturn;	
	}

	@Override
	public final TermValue invoke(final List<TermValue> argumentList) {
		
		TermValue toReturn;

		if (argumentList != null && argumentList.size() == 2) {
			
			String string = argumentList.get(0).asString();
			String substring = argumentList.get(1).asString();
	

            if (string != null && string.length() != 0 && substring != null && substring.length() != 0) {
            
            	int result = countOccurrences(string, substring);
			
            	TermValue value = new TermValue(BigDecimal.valueOf(result));
            	
            	toReturn = value;
            } else {
            	toReturn = null;
            } 
		} else {
			toReturn = null;
		} 
		
		return toReturn;
	}

}
