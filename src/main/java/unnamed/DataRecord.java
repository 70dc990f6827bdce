package unnamed;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named data element (DRO) that holds either a value or a list of child
 * elements. It can be a leaf or node in a tree structure.
 * <p>
 * Find methods never return null but {@link #getNil()} when nothing is found.
 */
public final class DataRecord implements Comparable {

    /**
     * Shared by every childless record through getChildren; callers must not modify it.
     */
    private static final List EMPTY_LIST = new ArrayList();

    /**
     * Sentinel returned by lookups; setValue and addChild reject it and anything equal to it.
     */
    static DataRecord NIL = new DataRecord("NIL");

    private Object value;
    String name;
    private List children;
    /**
     * Held separately from value; the three-argument constructor may set a type typeOf never
     * derives, such as COMPLEX_LOOP.
     */
    ValueType type;

 
    public DataRecord(String name) {
        this(name, null);
    }

    public DataRecord(String name, Object value) {
        if (name == null) {
            throw new IllegalArgumentException("DRO name must not be null");
        }

        this.name = name;
        this.value = value;
        children = null;
        this.type = typeOf(value);

    }

    public DataRecord(String name, Object value, ValueType type) {
        if (name == null) {
            throw new IllegalArgumentException("DRO name must not be null");
        }

        this.name = name;
        this.value = value;
        children = null;
        this.type = type;

    }

    /**
     * Only null, Integer, String and byte[] get a specific type; Long or BigInteger become
     * UNKNOWN.
     */
    private static ValueType typeOf(Object o) {

        ValueType result;

        if (o == null) {
            result = ValueType.NONE;
        } else if (o instanceof Integer) {
            result = ValueType.INTEGER;
        } else if (o instanceof String) {
            result = ValueType.STRING;
        } else if (o instanceof byte[]) {
            result = ValueType.BYTEARRAY;
        } else {
            result = ValueType.UNKNOWN;
        }

        return result;
    }

   

    // -----------------------------------------------------------------------------------
    // Static
    // -----------------------------------------------------------------------------------

    /**
     * Always returns a reference to DataRecord.NIL. That is a dummy instance
     * that can be compared to the result of find methods to check if a DRO has
     * been found. The DRO NIL has name "NIL".
     * 
     * @return the NIL instance
     */
    public static DataRecord getNil() {
        return NIL;
    }

    // ---------------------------------------------------------------------------
    // Base properties of the element
    // ---------------------------------------------------------------------------

    /**
     * @return an unmodifiable list of the immediate descendant DROs in order of
     *         occurrence. If this DRO has no descendants, a shared empty list
     *         is returned instead.
     */
    public final List getChildren() {

        // Checked first so the null list of a leaf is never wrapped.
        return (getChildCount() <= 0) ? EMPTY_LIST : Collections
                .unmodifiableList(children);

    }

    /**
     * @param index
     * @return the immediate descendant of this instance at given index or NIL
     *         if there is none
     */
    public final DataRecord getChild(int index) {
        DataRecord result;

        // A negative or out-of-range index gives NIL instead of an exception.
        if (children != null && index >= 0 && index < children.size()) {
            result = (DataRecord) children.get(index);
        } else {
            result = NIL;
        }
        return result;
    }

    // ---------------------------------------------------------------------------
    // Find operations
    // ---------------------------------------------------------------------------

    /**
     * Returns this node if it has the given name, otherwise the first
     * descendant (depth first) that has it. If the node is not found then NIL
     * is returned.
     * 
     * @param name
     *            text label of the requested node
     * @return the found node or NIL
     */
    public final DataRecord findByName(String name) {

        DataRecord result = this;

        // A null name never matches, so the child search is skipped and NIL returned.
        if (!this.name.equals(name)) {
            if (name != null && children != null) {
                for (int i = 0; i < children.size(); i++) {
                    DataRecord child = (DataRecord) children.get(i);
                    // equals is structural, so a childless, valueless child named "NIL" counts as
                    // NIL and is skipped.
                    if (!child.equals(NIL)) {
                        result = child.findByName(name);
                        // A miss in one subtree moves on to the next sibling; the first hit in
                        // depth-first order wins.
                        if (result.equals(NIL)) {
                            continue;
                        } else
                            return result;
                    }

                }

            }
            result = NIL;
        }
     
        return result;
    }

    // -----------------------------------------------------------------------------------
    // Modification operations
    // -----------------------------------------------------------------------------------

    /**
     * Sets the current value of this node and removes all children.
     * 
     * @param value
     *            updated value
     */
    public final void setValue(Object value) {

        // Equality is structural, so any childless, valueless record named "NIL" is rejected too,
        // not just the sentinel.
        if (this.equals(NIL)) {
            throw new IllegalArgumentException(
                    "DRO is readonly. Did you forgot a NIL check?");
        }

        // Clearing keeps the list instance; afterwards getChildCount is 0 and getValue returns the
        // new value.
        if (getChildCount() > 0) {
            children.clear();
        }
        // Type is recomputed from the value, so a type set by the three-argument constructor is
        // lost.
        this.type = typeOf(value);
        this.value = value;
    }

    /**
     * Adds a child to this node.
     * 
     * @param child
     *            An additional subnode
     */
    public final void addChild(DataRecord child) {

        if (this.equals(NIL)) {
            throw new IllegalArgumentException(
                    "DRO is readonly. Did you forgot a NIL check?");
        }
        if (children == null) {
            children = new ArrayList();
        }
            children.add(child);
        

    }

    // -----------------------------------------------------------------------------------
    // Attributes
    // -----------------------------------------------------------------------------------

    /**
     * @return the value of this node or null if it has children
     */
    public final Object getValue() {
        // A value set before children were added is kept but hidden while any child exists.
        if (getChildCount() > 0) {
            return (null);
        } else {
            return value;
        }

    }

    /**
     * @return this node if it has the given name, otherwise the direct child
     *         with that name, or NIL if there is none.
     * @param name
     *            The name of the node to return.
     */

    public final DataRecord getChildByName(String name) {

        DataRecord result = this;
        // Only direct children are searched, unlike findByName; the first child with the name
        // wins.
        if (!this.name.equals(name)) {
            if (name != null && children != null) {
                for (int i = 0; i < children.size(); i++) {
                    result = (DataRecord) children.get(i);
                    if (name.equals(result.name)) {
                        return result;
                    }

                }
            }

            result = NIL;
        }
        return result;
    }

    /**
     * @return The BigInteger-value of this DRO (strings are read as hex), or
     *         null if it has no value, is complex or has an unsupported type.
     */
    public final BigInteger asBigInteger() {
        BigInteger result = null;
        // Complex records yield null even when a value is stored.
        if (value != null && !isComplex()) {
            if (value instanceof Integer) {
                result = BigInteger.valueOf(((Integer) value).intValue());
            } else if (value instanceof BigInteger) {
                result = (BigInteger) value;
            } else if (value instanceof Long) {
                result = BigInteger.valueOf(((Long) value).longValue());
            } else if (value instanceof String) {
                // Strings are read as hex: "ff" gives 255; a non-hex string throws
                // NumberFormatException.
                result = new BigInteger(((String) value), 16);
            } else if (value instanceof Number) {
                // Other numbers are truncated through longValue: a Double 2.9 gives 2.
                result = BigInteger.valueOf(((Number) value).longValue());
            }
        }
        return result;
    }

    // ---------------------------------------------------------------------------
    // Attributes from interface "Comparable"
    // ---------------------------------------------------------------------------

    /** Compares the names, not the contents */
    public final int compareTo(Object o) {
        // Only names are compared, so records with equal names but different values compare as 0
        // while equals is false.
        DataRecord that = (DataRecord) o;
        return name.compareTo(that.name);

    }

    // -----------------------------------------------------------------------------------
    // Other utilities
    // -----------------------------------------------------------------------------------

    public final boolean hasChildren() {
        return getChildCount() > 0;
    }

    public final boolean isComplex() {

        boolean result;
        switch (type) {
        case COMPLEX_LOOP:
        case COMPLEX_MUX:
            result = true;
            break;
        default:
            result = false;
            break;
        }

        return result;

    }

    // ---------------------------------------------------------------------------
    // From class Object
    // ---------------------------------------------------------------------------

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DataRecord other = (DataRecord) obj;
        // Children are compared recursively, so equality walks whole subtrees; type is ignored.
        if (children == null) {
            if (other.children != null)
                return false;
        } else if (!children.equals(other.children))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        return true;
    }

    public final int getChildCount() {
        return children == null ? 0 : children.size();
    }

    @Override
    public final int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // Hash follows mutable fields: changing a record used as a map key or held in a hash set
        // loses it.
        result = PRIME * result + (children == null ? 0 : children.hashCode());
        result = PRIME * result + (name == null ? 0 : name.hashCode());
        result = PRIME * result + (value == null ? 0 : value.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        // Renders the whole subtree, so cost grows with tree size.
        return DataRecordWriter.toXml(this);

    }

}
