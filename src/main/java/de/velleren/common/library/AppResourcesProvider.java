/*
 * Looks up app strings by numeric resource ID or by resource name.
 */
package de.velleren.common.library;

public interface AppResourcesProvider {

    String getString(int resId);
    String getString(final String name);
}
