/*
 * Dashboard item of type 3 carrying the DashboardStatus that DiagnosticBinder reads. Because
 * equality uses only the type, any two DiagnosticItems compare equal.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.connected.dashboard.DashboardStatus;

public class DiagnosticItem extends DashboardItem {

    private DashboardStatus mStatus;

    public DiagnosticItem(DashboardStatus status) {
        super(3);
        this.mStatus = status;
    }

    public DashboardStatus getStatus() {
        return mStatus;
    }
}
