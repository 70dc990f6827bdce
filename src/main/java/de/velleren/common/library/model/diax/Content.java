package de.velleren.common.library.model.diax;

/**
 * One downloaded DiaX content package: the entry it was requested for and the raw (zipped) bytes.
 */
public class Content {
    private final ContentEntry contentEntry;
    private final byte[] data;

    public Content(ContentEntry contentEntry, byte[] data) {
        this.contentEntry = contentEntry;
        this.data = data;
    }

    public ContentEntry getContentEntry() {
        return contentEntry;
    }

    public byte[] getData() {
        return data;
    }
}
