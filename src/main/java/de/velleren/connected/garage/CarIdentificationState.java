/*
 * Lists the steps of the add-car flow in order, each with a title string resource. The static
 * helpers take a step's ordinal, as the fragment stores it, not the enum value.
 */
package de.velleren.connected.garage;

import android.content.res.Resources;

import de.velleren.connected.R;

/**
 * possible states for the garage add car process.
 */
public enum CarIdentificationState
{
    BRAND(R.string.add_car_brand),
    MODEL(R.string.title_add_car_model),
    TYPE(R.string.title_add_car_type),
    YEAR(R.string.title_add_car_year),
    FUEL(R.string.title_add_car_fuel),
    POWER(R.string.title_add_car_power),
    OVERVIEW(R.string.title_add_car_overview);

    public final int title;

    CarIdentificationState(int title)
    {
        this.title = title;
    }

    public static String getTitle(int id, Resources res)
    {
        // An id outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        return res.getString(values()[id].title);
    }

    public static boolean isOverviewState(int id)
    {
        return id == OVERVIEW.ordinal();
    }

    public static boolean isInsideStateRange(int id)
    {
        return id < values().length;
    }
}
