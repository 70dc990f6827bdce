/*
 * Static holder that cannot be instantiated and whose initialize method has an empty body.
 */
package unnamed;

import org.slf4j.Logger;

public final class IdentUtil {

    private static final Logger log = LoggerFactory.getLogger(IdentUtil.class);

    private IdentUtil() {
    }

    public static void initialize() {
    }
}
