/*
 * Maps document kinds to lowercase wire strings.
 */
package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;

public enum DocType {

    IMAGE("image"),
    PDF("pdf");

    @Expose
    private final String value;

    DocType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static DocType fromValue(String v) {
        // Exact, case-sensitive match; "PDF" or null matches nothing and throws with the input as
        // the message.
        for (DocType c : DocType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
