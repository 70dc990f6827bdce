/*
 * Implements CodeFilter by accepting every string, including null, unconditionally.
 */
package unnamed;

class AcceptAllFilter implements CodeFilter {
    public final boolean accept(String s) {
        return true;
    }

}
