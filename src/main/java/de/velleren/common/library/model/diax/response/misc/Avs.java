/*
 * A resizable list of DiaxURI values whose initial capacity is set by its deserializer.
 */
package de.velleren.common.library.model.diax.response.misc;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;

import java.util.ArrayList;

public class Avs extends ArrayList<DiaxURI> {

    public Avs(final int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public DiaxURI[] toArray() {
        // Returns a typed DiaxURI[] instead of Object[]; the empty array only supplies the element
        // type.
        return super.toArray(new DiaxURI[0]);
    }
}
