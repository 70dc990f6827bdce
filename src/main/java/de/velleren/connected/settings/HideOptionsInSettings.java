/*
 * Static helper that forwards to the given activity's hideOptions.
 */
package de.velleren.connected.settings;

public class HideOptionsInSettings
{
    public static void hide(SettingsActivity activity)
    {
        activity.hideOptions();
    }
}
