/*
 * Loads, once per process through the synchronized getInstance(), the class-path resource
 * vag_na37.dat into a two-level map keyed first by a component number and then by a code, and
 * answers text lookups from it. The constructor reads the resource line by line, skips blank
 * lines, comment lines and trailing // comments, and logs and skips lines that don't parse.
 * lookup() falls back to a formatted code string when no text is stored.
 */
package unnamed;

import org.slf4j.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Helper to lookup NA37 values.
 *
 */
public final class Na37Table {


    /**
     * Holds the singleton instance of this loader.
     */
    private static Na37Table instance;

    /**
     * Logger for the class.
     */
    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * The attributes holding the values.
     */
    private final Attributes attributes = new Attributes();

    /**
     * Private default constructor to allow singleton on the class.
     */
    private Na37Table() {
        super();

        ClassPathRoot root = new ClassPathRoot(Na37Table.class.getClassLoader());

        String filename = "vag_na37.dat";
        String line;

        DataNode resource = root.getChild(filename);

        try {
            DataItem inputStream = resource.open();
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(inputStream.getStream(), "UTF-8"));

            while ((line = reader.readLine()) != null) {

                try {
                    line = line.trim();

                    if ("".equals(line) || line.startsWith("//")) {
                        continue;
                    }

                    // Lines starting with // were already skipped, so a // found past position 0
                    // starts a trailing comment; e.g. 12, 34, "Idle" // x is cut down to 12, 34,
                    // "Idle".
                    int pos = line.indexOf("//");
                    if (pos > 0) {
                        line = line.substring(0, pos).trim();
                    }

                    // Splitting on every comma means a text that itself contains a comma gives
                    // more than three fields, and the line is rejected as invalid line A.
                    String[] values = line.split(",");

                    int value1;
                    int value2;
                    String value3;

                    if (values.length == 3) {
                        value1 = Integer.parseInt(values[0].trim());
                        value2 = Integer.parseInt(values[1].trim());
                        value3 = values[2].trim();

                        // One leading and one trailing double quote are removed, so "Idle" becomes
                        // Idle; an unquoted text is kept unchanged.
                        if (value3.startsWith("\"")) {
                            value3 = value3.substring(1, value3.length());
                        }
                        if (value3.endsWith("\"")) {
                            value3 = value3.substring(0, value3.length() - 1);
                        }

                        log.debug("Parsed NA37 Value: {}", value1 + ", " + value2 + ", " + value3);

                        // Rows sharing the first number go into the same inner map; a repeated
                        // pair of numbers overwrites the earlier text.
                        HashMap map = (HashMap) this.attributes.values.get(value1);
                        if (map == null) {
                            map = new HashMap();
                            this.attributes.values.put(value1, map);
                        }
                        map.put(value2, value3);
                    } else {
                        log.error("Skipping invalid line A: {}", line);
                    }
                } catch (NumberFormatException e) {
                    log.error("Skipping invalid line B: {}", line);
                } catch (ArrayIndexOutOfBoundsException e) {
                    log.error("Skipping invalid line C: {}", line);
                }
            }
            inputStream.close();
            reader.close();
        } catch (IOException e) {
            // The table keeps whatever was parsed before the failure, possibly nothing, and
            // lookups for the rest fall back to the formatted codes.
            log.error("Couldnt read file {} from resources", filename);
            return;
        }


    }

    /**
     * Returns the singleton instance of the handler.
     *
     * @return a singleton instance
     */
    public static synchronized Na37Table getInstance() {
        if (instance == null) {
            instance = new Na37Table();
        }
        return instance;
    }

    /**
     * Gets a na37 value from the table itself.
     *
     * @param component the component code
     * @param code      the error code
     * @return the text, or the formatted codes if no text is known
     */
    public final String lookup(int component, int code) {
        HashMap map = (HashMap) this.attributes.values.get(component);
        String value = (String) (map == null ? null : map.get(code));
        if (value == null) {
            // Example: component 10 and code 255 with no stored text give "25h 0Ah FFh"; a known
            // component with an unknown code falls back the same way.
            return String.format("25h %02Xh %02Xh", component, code);
        }
        return value;
    }

}
