package unnamed;

/**
 * Static-only holder; the private constructor blocks instances.
 */
public final class IdentUtil {

    private static final Logger2 log = LoggerFactory.getLogger(IdentUtil.class);

    private IdentUtil() {
    }

    /**
     * Called once per identification, before the informative identifier is chosen.
     */
    public static void initialize() {
    }
}
