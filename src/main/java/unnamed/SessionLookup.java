/*
 * Gives the engine started by DiagSession its element lookups, served from that session's data
 * provider.
 */
package unnamed;

/**
 * Interface by which the task engine gets access to elements.
 *
 */
class SessionLookup implements ParameterLookup {

    final DiagSession session;

    SessionLookup(DiagSession session) {
        this.session = session;
    }

    @Override
    public final NamedBase getElement(int id) {
        return session.transport.getItem(id);
    }

    @Override
    public final SimpleRecord getExpression(String name, String unit) {

        // Ignores name and unit: it fetches the item whose id is the request's priority and copies
        // just its name and order into a fresh record.
        NamedBase item = session.transport.getItem(session.request.priority);

        SimpleRecord value = new SimpleRecord();
        value.name = item.name;
        value.order = item.order;

        return value;
    }
}
