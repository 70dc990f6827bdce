/*
 * Static helpers for the live screen: the record icon always blinks, and the fill and stroke
 * colors are read from color resources through the given Resources.
 */
package de.velleren.connected.livedashboard;

import android.content.res.Resources;
import de.velleren.connected.R;

public class CheckLiveScreen {

    public static boolean liveScreenRecIconShouldBlink() {
        return true;
    }

    public static int getFillColor(Resources resources) {
        return resources.getColor(R.color.car_color_003a);
    }

    public static int getStrokeColor(Resources resources) {
        return resources.getColor(R.color.car_color_003b);
    }


}
