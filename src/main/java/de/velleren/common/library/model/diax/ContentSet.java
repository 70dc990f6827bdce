/*
 * Holds a list of content entries with a version string, so it can be exposed to Gson and compared
 * by value. Equality and hashing are based on the array contents, not on the array reference.
 */
package de.velleren.common.library.model.diax;

import com.google.gson.annotations.Expose;

import java.util.Arrays;

public class ContentSet {
    @Expose
    private ContentEntry[] entry;
    @Expose
    private String diaxVersion;

    /**
     * Leaves entry and diaxVersion null, so getEntry can return null.
     */
    public ContentSet() {

    }

    /**
     * The array is stored as passed, so changes the caller makes to it later show through
     * getEntry, equals and hashCode.
     */
    public ContentSet(ContentEntry[] entry, String diaxVersion) {
        this.entry = entry;
        this.diaxVersion = diaxVersion;
    }

    public ContentEntry[] getEntry() {
        return entry;
    }

    public String getDiaxVersion() {
        return diaxVersion;
    }

    @Override
    public String toString() {
        return "ContentSet{" +
                "entry=" + Arrays.toString(entry) +
                ", diaxVersion='" + diaxVersion + '\'' +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ContentSet)) return false;

        final ContentSet that = (ContentSet) o;

        // Arrays.equals compares element by element using ContentEntry.equals, including order.
        // Two null arrays are equal, and a null array never equals a non-null one.
        if (!Arrays.equals(entry, that.entry)) return false;
        return !(diaxVersion != null ? !diaxVersion.equals(that.diaxVersion) : that.diaxVersion != null);

    }

    @Override
    public int hashCode() {
        int result = entry != null ? Arrays.hashCode(entry) : 0;
        result = 31 * result + (diaxVersion != null ? diaxVersion.hashCode() : 0);
        return result;
    }
}
