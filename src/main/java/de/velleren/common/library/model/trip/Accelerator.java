/*
 * Holds three double components, x, y and z, each marked @Expose so Gson can map them; they start
 * at 0.0 and nothing checks their range.
 */
package de.velleren.common.library.model.trip;

import com.google.gson.annotations.Expose;

public class Accelerator {
    @Expose
    private double x;
    @Expose
    private double y;
    @Expose
    private double z;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }
}
