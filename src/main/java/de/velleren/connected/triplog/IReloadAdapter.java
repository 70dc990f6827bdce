/*
 * Contract for adapters that can reload their data and drop their subscriptions.
 */
package de.velleren.connected.triplog;

public interface IReloadAdapter {

    public void reloadData();
    public void unsubscribe();
}
