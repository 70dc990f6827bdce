package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <code>ComObjectGroup</code> is a collection of {@link Node} for one special
 * key.
 */
public class ComObjectGroup {
    /**
     * The first member is the key that others are matched against.
     */
    protected List comObjects;

    /**
     * Creates an empty ComObjectGroup.
     */
    public ComObjectGroup() {
        this.comObjects = new ArrayList();
    }

    /**
     * Returns the first Key, i.e. the first comObjects ServiceCallInformation
     * .
     * 
     * @return
     *     the first ServiceCallInformation
     */
    public final ServiceCallInformation getFirstKey() {
        // An empty group has no key and returns null.
        if (comObjects.size() == 0) {
            return null;
        }
        return ((Node) comObjects.get(0))
            .getServiceCallInformation();
    }

    /**
     * Adds a comObjects to the group.
     * 
     * @param obj comObject to add
     */
    public final void add(final Node obj) {
        this.comObjects.add(obj);
    }

    /**
     * Processes all ComObjectes with the EcuResults response.
     * 
     * @param response
     *          the response
     * @throws VciException if vci problem occured
     * @throws InterruptedException if interrupted
     * @throws WrappedException if wrapped problem occured
     * @throws AvCalcException if av problem occured
     * 
     */
    public final void processAll(final EcuResults response) throws VciException,
    InterruptedException, WrappedException, AvCalcException {
        // Every member sees the same response in insertion order. The first exception stops the
        // rest.
        for (Iterator it = this.comObjects.iterator(); it.hasNext();) {
            Node comObject = (Node) it.next();
            comObject.processResponses(response);
        }
    }

    /**
     * If this group matches a given ServiceCallInformation.
     * ECUKey and ServiceName is default.
     * 
     * @param comObject to check
     * @return If SCI is matches
     */
    public boolean matches(final Node comObject) {
        // An empty group accepts any object.
        if (comObjects.size() == 0) {
            return true;
        }

        return ((Node) comObjects.get(0))
            .getServiceCallInformation().isSameService(comObject
                .getServiceCallInformation());
    }

    @Override
    public String toString() {
        return "ComObjectGroup[" + comObjects + "]";
    }

}
