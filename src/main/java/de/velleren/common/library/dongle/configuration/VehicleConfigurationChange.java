package de.velleren.common.library.dongle.configuration;

/**
 * One change event. Each instance the provider builds sets only one of the two flags, so the other
 * flag stays false.
 */
public class VehicleConfigurationChange {

    private boolean isVehicleDataChanges;
    private boolean isConfigurationWaitForUserAction;

    /**
     * Return if current state is wairForUserAction
     *
     * @return
     */
    public boolean isConfigurationWaitForUserAction() {
        return isConfigurationWaitForUserAction;
    }


    public void setConfigurationWaitForUserAction(boolean isConfigurationWaitForUserAction) {
        this.isConfigurationWaitForUserAction = isConfigurationWaitForUserAction;
    }

    /**
     * Sets if vehicle data will change
     *
     * @param value
     */
    public void setIsVehicleDataChanges(boolean value) {
        isVehicleDataChanges = value;
    }

    /**
     * return if vehicle data changes
     *
     * @return
     */
    public boolean isVehicleDataChanges() {
        return isVehicleDataChanges;
    }



}
