/*
 * Gson model holding one long count, which is 0 when the JSON lacks the field.
 */
package de.velleren.common.library.model.misc;

import com.google.gson.annotations.Expose;

public class Count {
    @Expose
    private long count;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
