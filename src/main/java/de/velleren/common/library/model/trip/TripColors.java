/*
 * Supplies a fixed colour palette of eleven shades that runs from red through orange and yellow to
 * green.
 */
package de.velleren.common.library.model.trip;

import android.graphics.Color;

public class TripColors {

    public static int[] getColors() {
        // Each call parses the hex codes again into a new array, so callers may change the result
        // freely.
        String[] codes = new String[]{"#BB1900", "#CC3900", "#DD5900", "#EE7900", "#F28C11", "#F39200", "#E99F07", "#CFA50E", "#BFB616", "#A1B11C", "#82B926"};
        int[] colorArray = new int[codes.length];
        for (int i = 0; i < colorArray.length; i++) {
            colorArray[i] = Color.parseColor(codes[i]);
        }
        return colorArray;
    }

}
