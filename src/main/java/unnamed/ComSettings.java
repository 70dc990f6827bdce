/*
 * Holds controller settings read from a Deserializer: an active switch, a debug flag and a
 * controller type. The instance initializer gives each a default until deserializeFrom overwrites
 * them. Values are read after the inherited fields in the order active, debug, type, which differs
 * from the declaration order. Equality and hashing cover these three fields but not inherited
 * state.
 */
package unnamed;

import org.slf4j.Logger;

public class ComSettings extends BaseRecord2 {

    ComControllerType controllerType;
    Boolean debugMode;
    private boolean active;

    {
        // Defaults for a freshly built object are the default controller, active, and debug off.
        this.controllerType = ComControllerType.DefaultComController;
        this.active = true;
        this.debugMode = false;
    }

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        this.active = deserializer.readBoolean();
        this.debugMode = deserializer.readBoolean();
        this.controllerType = (ComControllerType)deserializer.readEnum(ComControllerType.class);
    }

    public boolean equals(Object o) {
        boolean equal = true;
        if(this != o) {
            if(o == null) {
                equal = false;
            } else if(this.getClass() != o.getClass()) {
                equal = false;
            } else {
                ComSettings other = (ComSettings) o;
                if(this.controllerType != other.controllerType) {
                    equal = false;
                } else if(this.active != other.active) {
                    equal = false;
                } else if(this.debugMode == null) {
                    if(other.debugMode != null) {
                        equal = false;
                    }
                } else if(!this.debugMode.equals(other.debugMode))
                    equal = false;
            }
        }
        return equal;
    }

    public int hashCode() {
        int result = 31 + ((this.controllerType == null) ? 0 : this.controllerType.hashCode());
        // These are the same constants as Boolean.hashCode: 1231 for true, 1237 for false.
        result = result * 31 + (this.active ? 1231 : 1237);
        result = result * 31 + ((this.debugMode != null) ? this.debugMode.hashCode() : 0);
        return result;
    }



    public enum ComControllerType {
        /**
         * Five controller kinds; equals compares the constants by identity with !=.
         */
        DefaultComController, ComControllerAA, ComControllerPrePost, ComControllerSaeJ1939, ComControllerBMW3;

        static Logger registry = LoggerFactory.getLogger(ComControllerType.class);

    }
}
