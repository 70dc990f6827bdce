/*
 * Mutable holder of one engine on/off flag, emitted by EngineManager; a new instance defaults to
 * off.
 */
package de.velleren.common.library.dongle;

public class EngineState {
    boolean isEngineOn = false;

    public EngineState() {
    }

    public EngineState(boolean b) {
        isEngineOn = b;
    }

    public boolean isEngineOn() {
        return isEngineOn;
    }

    public void setEngineOn(boolean engineOn) {
        isEngineOn = engineOn;
    }

    @Override
    public String toString() {
        return "EngineState is " + isEngineOn;
    }
}
