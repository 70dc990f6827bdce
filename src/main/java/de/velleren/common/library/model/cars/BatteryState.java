/*
 * Classifies a battery into one of three int states, either given directly or derived from a
 * voltage.
 */
package de.velleren.common.library.model.cars;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BatteryState {

    public static final int STATE_OK = 0;
    public static final int STATE_MEDIUM = 1;
    public static final int STATE_NOT_OK = 2;

    /**
     * Source-only marker for the STATE_ constants; it is dropped after compilation, and the
     * constructor still accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }

    public int getState() {
        return state;
    }

    private int state;

    public BatteryState(@State int state) {
        this.state = state;
    }

    public BatteryState(double voltage) {
        // Voltage 11.6 gives medium and 11.8 gives ok; NaN fails both comparisons and gives ok.
        if (voltage < 11.5d) {
            state = STATE_NOT_OK;
        } else if (voltage <= 11.79) {
            state = STATE_MEDIUM;
        } else {
            state = STATE_OK;
        }

    }

}
