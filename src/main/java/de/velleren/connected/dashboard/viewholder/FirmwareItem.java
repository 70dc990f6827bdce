/*
 * Dashboard item carrying a firmware version that can push itself into a shared update stream so
 * subscribers render it again.
 */
package de.velleren.connected.dashboard.viewholder;

import rx.Observer;

public class FirmwareItem extends DashboardItem {

    private final Observer<DashboardItem> updateStream;
    private final String version;

    public FirmwareItem(Observer<DashboardItem> updateStream, String version) {
        super(10);
        this.updateStream = updateStream;
        this.version = version;
    }

    void notifyItemChanged() {
        // Emits this same instance, so subscribers see any state set on it before the call, such
        // as setValid(false).
        updateStream.onNext(this);
    }

    public String getVersion() {
        return version;
    }
}
