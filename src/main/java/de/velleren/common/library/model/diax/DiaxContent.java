/*
 * Holds a single exposed data string, which stays null until it is filled by reflection.
 */
package de.velleren.common.library.model.diax;

import com.google.gson.annotations.Expose;

public class DiaxContent {
    @Expose private String data;

    public String getData() {
        return data;
    }
}
