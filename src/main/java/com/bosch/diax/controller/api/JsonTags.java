/*
 * Holds a JSON tag name constant, set once in a static initializer.
 */
package com.bosch.diax.controller.api;

public final class JsonTags {

	public static final Object infoTypeKey;
	
	private JsonTags() {}
	
	static {
		infoTypeKey = "inftyp";
	}
}
