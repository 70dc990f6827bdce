/*
 * Dashboard item that exposes an OilStatus's value as getOilLevel and its type as getSource.
 */
package de.velleren.connected.dashboard.viewholder;

import de.velleren.common.library.model.carstatus.OilStatus;

public class OilDashboardItem extends DashboardItem {

    /**
     * Both getters dereference this, so it must not be null.
     */
    private OilStatus oilStatus;

    public boolean getOilLevel() {
        return oilStatus.getValue();
    }

    public int getSource() {
        return oilStatus.getType();
    }

    protected OilDashboardItem(OilStatus oilStatus) {
        super(5);
        this.oilStatus = oilStatus;
    }

}
