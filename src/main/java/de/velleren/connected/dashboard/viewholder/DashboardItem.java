/*
 * Base model for dashboard entries: an int type plus a validity flag that defaults to true.
 * Equality and hash code depend on the type alone, so two items of the same type count as one item
 * in hashed collections.
 */
package de.velleren.connected.dashboard.viewholder;

public class DashboardItem {

    private int type;
    private boolean isValid = true;

    public DashboardItem(int type) {
        this.type = type;
    }

    public DashboardItem(int type, boolean isValid) {
        this.type = type;
        this.isValid = isValid;
    }

    public int getType() {
        return type;
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Package-private, so only classes in this package can change validity after construction.
     */
    void setValid(boolean valid) {
        isValid = valid;
    }

    /**
     * Items are equal when they share the same type.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o == null) {
                return false;
            }
            final DashboardItem other = (DashboardItem) o;
            if (this.type != other.type) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only the type. For example, two items of type 3 both hash
        // to 3 even if one of them is invalid.
        return this.type;
    }
}
