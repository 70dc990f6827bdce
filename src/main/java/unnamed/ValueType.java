package unnamed;

/**
 * Type of the value held by a {@link DataRecord}
 */

public enum ValueType {
	
 	/** Uninitialized type */
	NONE,

	/** unknown type */
	UNKNOWN,

	/** Simple Integer type */
	INTEGER,

	/** Simple String type */
	STRING,
	
	/** loop structure */
	COMPLEX_LOOP,

	/** multiplexer type &lt;mux&gt; */
	COMPLEX_MUX,
	
	/** Byte array */
	BYTEARRAY;
	
}
