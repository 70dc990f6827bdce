/*
 * Abstract, memberless subtype of BaseRecord2 serving as a shared parent.
 */
package unnamed;

public abstract class BaseRecord extends BaseRecord2 {

}
