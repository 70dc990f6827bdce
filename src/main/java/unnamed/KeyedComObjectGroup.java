package unnamed;

import java.util.List;

/**
 * <code>ComObjectGroup</code> is a collection of {@link Node} for one special
 * key.
 * 
 */
public class KeyedComObjectGroup extends ComObjectGroup {

    /**
     * Compares two lists of ServiceCallInformation.
     * 
     * @param sci
     *          the ServiceCallInformation list 1
     * @param sci2
     *          the ServiceCallInformation list 2
     * @return true if ServiceCallInformation are the same
     */
    private static boolean sameParams(final List sci, final List sci2) {
        // Lists must match element by element in order. Different sizes give false.
        return (sci != null || sci2 == null || sci2.size() == 0)
        && (sci2 != null || sci == null || sci.size() == 0)
        && (sci == null || sci2 == null
            || (sci.size() == sci2.size() && process(sci, sci2)));
    }

    private static boolean process(final List sci, final List sci2) {
        for (int i = 0; i < sci.size(); i++) {
            ServiceCallInformation a = (ServiceCallInformation) sci
            .get(i);
            ServiceCallInformation b = (ServiceCallInformation) sci2
            .get(i);
            if (!a.isSameService(b)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gets a list of the first parameters.
     * 
     * @return the first parameters
     */
    public final List getFirstParams() {
        // Returns null for an empty group.
        if (comObjects.size() == 0) {
            return null;
        }

        return ((Node) comObjects.get(0))
            .getParams();
    }

    /**
     * Besides the service, pre params and sub params must match those of the first member. An
     * empty group accepts any object.
     */
    @Override
    public final boolean matches(final Node comObject) {
        boolean check;
        if (comObjects.size() == 0) {
            return true;
        }
        check = ((Node) comObjects.get(0))
            .getServiceCallInformation().isSameService(comObject
                .getServiceCallInformation());
        if (!check) {
            return false;
        }
        check = sameParams(((Node) comObjects.get(0))
            .getParams(), comObject.getParams());
        if (!check) {
            return false;
        }
        check = sameParams(((Node) comObjects.get(0))
            .getSubParams(), comObject.getSubParams());
        return check;
    }

    /**
     * Gets a list of the first sub parameters.
     * 
     * @return the first sub parameters
     */
    public final List getFirstSubParams() {
        if (comObjects.size() == 0) {
            return null;
        }
        
        return ((Node) comObjects.get(0)).getSubParams();
    }

}
