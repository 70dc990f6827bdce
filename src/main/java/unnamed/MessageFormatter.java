/*
 * Builds a FormattingTuple from a pattern and arguments by replacing each {} in order with the
 * next argument's text, and picks up a trailing Throwable as the exception. The pattern is scanned
 * left to right, with j marking the first character not yet copied. A single backslash before {}
 * keeps the placeholder literal; a double backslash keeps one backslash and still substitutes.
 * appendValue renders nulls, objects and arrays, recursing through nested object arrays while
 * tracking which ones are already being printed.
 */
package unnamed;

import org.slf4j.helpers.FormattingTuple;

import java.util.HashMap;
import java.util.Map;

/**
 * Formats messages according to very simple substitution rules.
 * Uses {} as placeholder; arrays are printed element by element.
 *
 * @see #format(String, Object[])
 */
public final class MessageFormatter {    
    /**
     * Packs both arguments into an array for the main overload.
     */
    public static final FormattingTuple format(final String plainMsg, final Object arg0, final Object arg1) {
        return format(plainMsg, new Object[] {arg0, arg1} );
    }

    /**
     * Applies the rules of substitution to <code>plainMsg</code> using the <code>args</code>
     * array. <p/>
     * <p/>
     * Uses {} as message placeholder.
     */
    public static final FormattingTuple format(final String plainMsg, final Object[] argArray) {
        // The last argument counts as the exception only if it is a Throwable, and it reaches the
        // tuple only through the early returns, when the pattern runs out of {} first. For
        // example, "Failed {}" with [x, ex] keeps ex, while "{} {}" with the same arguments
        // substitutes both, and the final return passes null.
        Throwable t = null;
        if(argArray != null && argArray.length != 0) {
            // last one
            Object o = argArray[argArray.length-1];
            if(o instanceof Throwable) {
                t = (Throwable)o;
            }
        }

        // A null pattern yields a null message but still carries the arguments and any Throwable
        // found.
        if (plainMsg == null) {
            return new FormattingTuple(null, argArray, t);
        }
        // A null argument array returns the pattern unchanged.
        if (argArray == null) {
            return new FormattingTuple(plainMsg);
        }

        int j = 0;
        StringBuffer sbuf = new StringBuffer(plainMsg.length() + 50);

        int i = 0;
        for (i = 0; i < argArray.length; i++) {

            final int delimIndex = plainMsg.indexOf("{}", j);

            if (delimIndex == -1) {
                // no more variables
                if (j == 0) { // this is a simple string
                    return new FormattingTuple(plainMsg, argArray, t);
                } else { // add the tail string which contains no variables and return
                    // the result.
                    return new FormattingTuple(sbuf.append(plainMsg.substring(j, plainMsg.length())).toString(), argArray,
                            t);
                }
            } else {
                // Example: "a \{} b" with one argument. The {} at index 3 follows one backslash,
                // so "a " is copied and '{' is added. i is stepped back so the argument waits for
                // a later {}, and scanning resumes at the '}'. No further {} exists, so the result
                // is "a {} b".
                if (delimIndex != 0 && (plainMsg.charAt(delimIndex - 1) == '\\')) {
                    // With two backslashes, the copy up to delimIndex - 1 keeps one of them. The
                    // i-- and ++i cancel out, so the current argument is substituted as usual.
                    if (delimIndex >= 2 && plainMsg.charAt(delimIndex - 2) == '\\') {
                        // The escape character itself is escaped, so the value is substituted
                    	sbuf.append(plainMsg.substring(j, delimIndex - 1));
                    	i--;
                        appendValue(sbuf, argArray[++i], new HashMap());
                        j = delimIndex + 2;
                    } else {
                        // The {} is escaped and kept literally
                        i--;
                        sbuf.append(plainMsg.substring(j, delimIndex - 1));
                        sbuf.append('{');
                        j = delimIndex + 1;
                    }
                } else {
                    // Each substituted argument gets its own empty seen map, so cycle tracking
                    // never spans two arguments.
                    sbuf.append(plainMsg.substring(j, delimIndex));
                    // add the variable
                    appendValue(sbuf, argArray[i], new HashMap()); 
                    j = delimIndex + 2; 
                }
            }
        }
        // append the characters following the last {} pair.
        sbuf.append(plainMsg.substring(j, plainMsg.length()));
        if(i < argArray.length - 1) {
        	return new FormattingTuple(sbuf.toString(), argArray, t);
        }
        return new FormattingTuple(sbuf.toString(), argArray, null);
    }

    /**
     * Appends value and recursively deals with arrays if value
     * is an array 
     * 
     */
    private static void appendValue(StringBuffer buffer, Object value, Map seen) {
		// Dispatches on the runtime class: null prints as "null", non-arrays use toString,
		// primitive arrays go to typed helpers, and any remaining array is cast to Object[].
		if(value == null) {
			buffer.append("null");
       	} else if (!value.getClass().isArray()) {
       		// A toString that throws is reported on System.err and replaced by a marker, so one
       		// bad argument does not stop the message.
       		try {
       			buffer.append(value.toString());
        	} catch (final Throwable t) {
        		System.err.println("SLF4J: Failed toString() invocation on an object of type ["+value.getClass().getName()+ "]");
        		t.printStackTrace();
        		buffer.append("[FAILED toString()]");
        	}
       	} else if (value instanceof boolean[]) {
    		appendBooleans(buffer, (boolean[])value);
    	} else if (value instanceof byte[]) {
    		appendBytes(buffer, (byte[])value);
    	} else if (value instanceof char[]) {
    		appendChars(buffer, (char[])value);
    	} else if (value instanceof short[]) {
    		appendShorts(buffer, (short[])value);
    	} else if (value instanceof int[]) {
    		appendInts(buffer, (int[])value);
    	} else if (value instanceof long[]) {
    		appendLongs(buffer, (long[])value);
    	} else if (value instanceof float[]) {
    		appendFloats(buffer, (float[])value);
    	} else if (value instanceof double[]) {
    		appendDoubles(buffer, (double[])value);
    	} else {
    		appendArray(buffer, (Object[])value, seen);
    	}
    }
    
    /**
     * Each typed helper prints its elements comma separated inside brackets: {1, 2} gives [1, 2]
     * and an empty array gives [].
     */
    private static void appendBytes(StringBuffer buffer, byte[] array) {
		buffer.append('[');
		final int l = array.length;
		for(int i = 0; i < l; i ++) {
			buffer.append(array[i]);
			if(i != l - 1) {
				buffer.append(", ");
			}
		}
		buffer.append(']');
	}

	/**
	 * Chars print as characters, not numeric codes, so {'a', 'b'} gives [a, b].
	 */
	private static void appendChars(StringBuffer buffer, char[] array) {
		buffer.append('[');
		final int l = array.length;
		for(int i = 0; i < l; i++) {
			buffer.append(array[i]);
			if(i != l - 1) {
				buffer.append(", ");
			}
		}
		buffer.append(']');
	}

	private static void appendDoubles(StringBuffer buffer, double[] array) {
		buffer.append('[');
		final int l = array.length;
		for(int i = 0; i < l; i ++) {
			buffer.append(array[i]);
			if(i != l - 1) {
				buffer.append(", ");
			}
		}
		buffer.append(']');
	}

	private static void appendFloats(StringBuffer buffer, float[] array) {
		buffer.append('[');
		final int l = array.length;		
		for(int i = 0; i < l; i ++) {
			buffer.append(array[i]);
			if(i != l - 1) {
				buffer.append(", ");
			}
		}
		buffer.append(']');
	}

	private static void appendInts(StringBuffer buffer, int[] array) {
		buffer.append('[');
		final int l = array.length;
		for(int i = 0; i < l; i ++) {
			buffer.append(array[i]);
			if(i != l - 1) {
				buffer.append(", ");
			}
		}
		buffer.append(']');
	}

	private static void appendLongs(StringBuffer buffer, long[] array) {
		buffer.append('[');
		final int l = array.length;
		for(int i = 0; i < l; i ++) {
			buffer.append(array[i]);
			if(i != l - 1) {
				buffer.append(", ");
			}
		}
		buffer.append(']');
	}

	private static void appendArray(StringBuffer buffer, Object[] array, Map seen) {
     	buffer.append('[');
     	// An array already on the current recursion path prints as [...] instead of recursing
     	// forever, so an array holding itself gives [[...]]. Removing it afterwards lets the same
     	// array appear twice side by side: {inner, inner} with inner {1} prints [[1], [1]].
     	if(!seen.containsKey(array)) {
     		seen.put(array, null);
     		final int l = array.length;
     		for(int i = 0; i < l; i++) {
     			appendValue(buffer, array[i], seen);
     			if(i != l-1) {
     				buffer.append(", ");
     			}
     		}
     		seen.remove(array);
     	} else {
     		buffer.append("...");
     	}
     	buffer.append(']');
	}

	private static void appendShorts(StringBuffer buffer, short[] array) {
		buffer.append('[');
		final int l = array.length;
		for(int i = 0; i < l; i++) {
			buffer.append(array[i]);
			if(i != l - 1) {
				buffer.append(", ");
			}
		}
		buffer.append(']');
	}

	private static void appendBooleans(StringBuffer buffer, boolean[] array) {
		buffer.append('[');
		int l = array.length;
		for(int i=0; i<l; i++) {
			buffer.append(array[i]);
			if(i != l - 1) {
				buffer.append(", ");
			}
		}
		buffer.append(']');
	}

}
