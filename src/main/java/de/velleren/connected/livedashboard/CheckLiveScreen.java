package de.velleren.connected.livedashboard;

import android.content.res.Resources;

public class CheckLiveScreen {

    /**
     * Always true, so the recording icon blinks whenever this is consulted.
     */
    public static boolean liveScreenRecIconShouldBlink() {
        return true;
    }

    public static int getFillColor(Resources resources) {
        return resources.getColor(2131296314);
    }

    public static int getStrokeColor(Resources resources) {
        return resources.getColor(2131296315);
    }


}
