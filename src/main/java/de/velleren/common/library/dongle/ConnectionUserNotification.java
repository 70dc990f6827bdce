/*
 * Holds process-wide flags about whether the user may be notified, whether VCI was lost and
 * whether VCI may be shown to the user. The single instance is created lazily and starts with
 * notifying allowed and both other flags false.
 */
package de.velleren.common.library.dongle;

public class ConnectionUserNotification {
    private static ConnectionUserNotification instance;
    private boolean canNotifyUser = true;
    private boolean lostVCI = false;
    private boolean canShowVCItoUser = false;

    private ConnectionUserNotification() {
    }

    /**
     * Every caller gets the same object, so a flag set anywhere is seen everywhere.
     */
    public static ConnectionUserNotification getInstance() {
        if (instance == null) {
            instance = new ConnectionUserNotification();
        }
        return instance;
    }

    public boolean isCanNotifyUser() {
        return canNotifyUser;
    }

    public void setCanNotifyUser(boolean canNotifyUser) {
        this.canNotifyUser = canNotifyUser;
    }

    public boolean isLostVCI() {
        return lostVCI;
    }

    public void setLostVCI(boolean lostVCI) {
        this.lostVCI = lostVCI;
    }

    public boolean isCanShowVCItoUser() {
        return canShowVCItoUser;
    }

    public void setCanShowVCItoUser(boolean canShowVCItoUser) {
        this.canShowVCItoUser = canShowVCItoUser;
    }
}
