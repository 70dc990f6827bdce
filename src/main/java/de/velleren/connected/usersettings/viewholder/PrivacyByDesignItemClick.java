/*
 * Callback that receives an item's new on/off state whenever it is set.
 */
package de.velleren.connected.usersettings.viewholder;

public interface PrivacyByDesignItemClick {
    public void onClick(final boolean hasBeenClicked);
}
