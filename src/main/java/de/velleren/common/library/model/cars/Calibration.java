/*
 * Holds exposed x, y and z calibration values; there are no accessors, so only reflection reads or
 * writes them.
 */
package de.velleren.common.library.model.cars;

import com.google.gson.annotations.Expose;

public class Calibration {

    @Expose
    private double xCalibration;
    @Expose
    private double yCalibration;
    @Expose
    private double zCalibration;

}
