/*
 * Binds variadic values to a prepared SQL statement by position, starting at 1. Integer, String
 * and byte[] values are accepted.
 */
package unnamed;

public final class StatementBinder {

    public static void bindArguments(SqlStatement stmt, Object... args) throws DatabaseException {

        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {

                Object arg = args[i];

                try {
                    // A null argument is skipped and nothing is bound at its position; later
                    // arguments keep their own index.
                    if (arg != null) {
                        if (arg instanceof Integer) {
                            stmt.bind(i + 1, ((Integer) arg).intValue());
                        } else {
                            if (!(arg instanceof String)) {
                                if (!(arg instanceof byte[])) {
                                    // Any other type stops binding with a DatabaseException, and
                                    // earlier positions stay bound.
                                    throw new DatabaseException("Argument Object type unknown: " + arg.getClass());
                                }

                                stmt.bind(i + 1, (byte[]) arg);
                            } else {
                                stmt.bind(i + 1, (String) arg);
                            }
                        }
                    }
                } catch (ExtensionException e) {
                    // Binding errors from the statement are wrapped, so callers only need to
                    // handle DatabaseException.
                    throw new DatabaseException("Could not bind argument " + arg + " to statement", e);
                }
            }
        }
    }
}
