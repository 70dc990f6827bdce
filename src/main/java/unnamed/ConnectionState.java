/*
 * Parses a connection string such as "can_6_14" into a list holding one bus specification, and
 * caches only the results that are valid. The private constructor splits the string on underscores
 * and picks the bus type from the first part. parse is the only public way to get an instance, and
 * equality and hashing rest solely on the hash of the parsed string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConnectionState {
    List buses;
    /**
     * Hash of the source string; equals and hashCode use nothing else.
     */
    private int hash;

    /**
     * At most one branch can match, since the prefixes differ. "can_6_14" gives BusCanSpec(6, 14),
     * while a wrong part count or a non-numeric part such as "can_x_14" leaves buses null and the
     * state invalid.
     */
    private ConnectionState(String s) {
        hash = s.hashCode();
        String[] parts = s.split("_");
        if (parts.length == 3 && parts[0].equals("can")) {
            try {
                int a = Integer.parseInt(parts[1]);
                int b = Integer.parseInt(parts[2]);
                BusCanSpec spec = new BusCanSpec(a, b);
                buses = new ArrayList();
                buses.add(spec);
            } catch (NumberFormatException _ex) {
            }
        }
        if (parts.length == 3 && parts[0].equals("lscan")) {
            try {
                int a = Integer.parseInt(parts[1]);
                int b = Integer.parseInt(parts[2]);
                BusLsCanSpec spec = new BusLsCanSpec(a, b);
                buses = new ArrayList();
                buses.add(spec);
            } catch (NumberFormatException _ex) {
            }
        }
        if (parts.length == 3 && parts[0].equals("kl")) {
            try {
                int a = Integer.parseInt(parts[1]);
                int b = Integer.parseInt(parts[2]);
                BusKlineSpec spec = new BusKlineSpec(a, b);
                buses = new ArrayList();
                buses.add(spec);
            } catch (NumberFormatException _ex) {
            }
        }
        // j1850 takes no numbers, so only the bare string "j1850" matches.
        if (parts.length == 1 && parts[0].equals("j1850")) {
            try {
                BusJ1850Spec spec = new BusJ1850Spec();
                buses = new ArrayList();
                buses.add(spec);
            } catch (NumberFormatException _ex) {
            }
        }
        if (parts.length == 3 && parts[0].equals("sae")) {
            try {
                int a = Integer.parseInt(parts[1]);
                int b = Integer.parseInt(parts[2]);
                BusSaeSpec spec = new BusSaeSpec(a, b);
                buses = new ArrayList();
                buses.add(spec);
            } catch (NumberFormatException _ex) {
            }
        }
    }

    public final boolean isValid() {
        return buses != null && buses.size() > 0;
    }

    private static HashMap cache = new HashMap();
    /**
     * The empty string splits to one empty part, matches no branch and so yields an invalid state.
     */
    public static final ConnectionState EMPTY = new ConnectionState("");

    // only valid settings are cached
    public static ConnectionState parse(String s) {
        // Invalid strings are parsed anew on every call, each time giving a new invalid instance.
        ConnectionState state = (ConnectionState) cache.get(s);
        if (state == null) {
            state = new ConnectionState(s);
            if (state.isValid())
                cache.put(s, state);
        }
        return state;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!getClass().equals(obj.getClass()))
            return false;
        ConnectionState other = (ConnectionState) obj;
        // Two states built from strings with the same hashCode compare equal.
        if (hash != other.hash)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
