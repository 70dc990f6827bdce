/*
 * Carries a version string and an array of entries, where each entry pairs a content entry with a
 * ContentStatus. It has only getters, so instances are filled by reflection-based deserialization.
 */
package de.velleren.common.library.model.diax;

import com.google.gson.annotations.Expose;

@SuppressWarnings("WeakerAccess")
public class ContentSetStatus {
    @Expose
    private Entry[] entry;

    @Expose
    private String diaxVersion;

    public Entry[] getEntry() {
        return entry;
    }

    public String getDiaxVersion() {
        return diaxVersion;
    }

    /**
     * Pairs one ContentEntry with the status assigned to it, and either may be null if absent from
     * the input.
     */
    public static class Entry {
        @Expose
        private ContentEntry contentEntry;
        @Expose
        private ContentStatus status;

        public ContentEntry getContentEntry() {
            return contentEntry;
        }

        public ContentStatus getStatus() {
            return status;
        }
    }
}
