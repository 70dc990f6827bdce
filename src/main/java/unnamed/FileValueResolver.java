package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * An enumeration definition file.
 * It resolves the enumeration values and label references from a file with
 * label definitions.
 *
 */
public class FileValueResolver extends DefaultSettings {

    private IndexFile indexFile;

    /**
     * Creates the reader for enumeration files.
     *
     * @param loadOnStart
     *            load flag passed to the base class
     * @param indexFile2
     *            an existing file with label definitions.
     */
    public FileValueResolver(final boolean loadOnStart, final File indexFile2) {
        super(loadOnStart);
        // indexFile stays null when the file is null, missing or not a regular file, or when
        // reading it throws IOException.
        if (indexFile2 != null && indexFile2.exists() && indexFile2.isFile()) {
            try {
                this.indexFile = new IndexFile(indexFile2);

            } catch (IOException e) {
                this.indexFile = null;
            }
        }
    }

    @Override
    public final String format(final CountedValue val) {
        String r = null;
        try {
            // With a rank, the text at offset total is split and the entry at rank is returned. An
            // out-of-range rank gives null. Without a rank, total is resolved as the reference
            // "@total". IOException gives null.
            if (val.rank != null) {
                String text = indexFile == null ? null : indexFile.reader.getText(val.total);
                if (text != null) {
                    String[] parts = TextStore.splitChars(text);
                    if (val.rank >= 0 && val.rank < parts.length) {
                        r = parts[val.rank];
                    }
                }
            } else {
                r = translate("@" + val.total);
            }
        } catch (IOException e) {
        }
        return r;
    }

    @Override
    public final String translate(final String address) {
        String result = null;
        try {
            // The first character is dropped and the rest is parsed as an offset, so "@123" seeks
            // 123. A non-numeric rest throws NumberFormatException.
            long seek = Long.valueOf(address.substring(1));
            result = indexFile == null ? null : indexFile.reader.getText(seek);
        } catch (IOException e) {
        }

        return result;
    }
}
