package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * A file with label definitions: its texts are read by offset through reader.
 */
public class IndexFile {
    final TextStore reader;

    public IndexFile(final File file) throws IOException {
        this.reader = new TextStore(file);
    }
}
