package unnamed;

/**
 * Decides which codes (country codes, database labels) are accepted.
 */
public interface CodeFilter {

    boolean accept(String code);
}
