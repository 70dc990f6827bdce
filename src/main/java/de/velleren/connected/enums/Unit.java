/*
 * Gives each unit kind a string resource as its label, and routes a value through the matching
 * LiveFormatter check or reverse check. Units share checks by family, for example the three fuel
 * kinds and the two distance kinds. UNSPECIFIED, DURATION, COST and VOLTAGE return the value
 * unchanged. Where the label sits next to a number is also decided here, and only the cost kinds
 * ask LiveFormatter.
 */
package de.velleren.connected.enums;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.connected.R;
import de.velleren.connected.utils.LiveFormatter;

/**
 * Live Unit Enum 'abstracts' the different unit types
 */
public enum Unit {

    /** No unit string */
    UNSPECIFIED(-1),

    /** Duration */
    DURATION(R.string.unit_duration),

    /** Cost */
    COST(R.string.unit_cost),

    /** Cost per amount */
    COST_PER_AMOUNT(R.string.unit_cost_per_amount),

    /** Fuel */
    FUEL(R.string.unit_fuel),

    /** Fuel abbreviation */
    FUEL_SHORT(R.string.unit_fuel_short),

    /** Tank capacity */
    TANK_CAPACITY(R.string.unit_tank_capacity),

    /** Consumption */
    CONSUMPTION(R.string.unit_consumption),

    /** Distance */
    DISTANCE(R.string.unit_length),

    /** Distance abbreviation */
    DISTANCE_SHORT(R.string.unit_length_short),

    /** Speed */
    SPEED(R.string.unit_speed),

    /** Voltage */
    VOLTAGE(R.string.voltage);

    /**
     * String resource id for the label; -1 marks UNSPECIFIED, which has no label.
     */
    int resId;

    Unit(final int resId) {
        this.resId = resId;
    }

    @Override
    public final String toString() {
        // The -1 check has to come first because -1 is not a resource id. Every other constant is
        // looked up through the library's resource provider on each call, so the text is not kept
        // between calls.
        return (resId == -1) ? ""
                : VellerenLibrary.getInstance().getAppResourcesProvider().getString(resId);
    }

    /**
     * Delegates to LiveFormatter by unit family and passes UNSPECIFIED, DURATION, COST and VOLTAGE
     * through as is. The default branch is reached only if a constant is added without a case
     * here.
     */
    public final double checkValue(double value) {

        switch (this) {
            case UNSPECIFIED:
            case DURATION:
            case COST:
            case VOLTAGE:
                break;
            case COST_PER_AMOUNT:
                value = LiveFormatter.checkCostPerAmount(value);
                break;
            case FUEL:
            case FUEL_SHORT:
            case TANK_CAPACITY:
                value = LiveFormatter.checkFuelAmount(value);
                break;
            case CONSUMPTION:
                value = LiveFormatter.checkConsumption(value);
                break;
            case DISTANCE:
            case DISTANCE_SHORT:
                value = LiveFormatter.checkDistance(value);
                break;
            case SPEED:
                value = LiveFormatter.checkSpeed(value);
                break;
            default:
                throw new IllegalStateException("Unit class. checkValue() method. Unknown enumaration value!");
        }

        return value;
    }

    /**
     * Mirrors checkValue with the same family grouping but calls the reverse variant of each
     * LiveFormatter check, so the two switches must be kept in step when a unit is added.
     */
    public final double reverseCheckValue(double value) {

        switch (this) {
            case UNSPECIFIED:
            case DURATION:
            case COST:
            case VOLTAGE:
                break;
            case COST_PER_AMOUNT:
                value = LiveFormatter.checkReverseCostPerAmount(value);
                break;
            case FUEL:
            case FUEL_SHORT:
            case TANK_CAPACITY:
                value = LiveFormatter.checkReverseFuelAmount(value);
                break;
            case CONSUMPTION:
                value = LiveFormatter.checkReverseConsumption(value);
                break;
            case DISTANCE:
            case DISTANCE_SHORT:
                value = LiveFormatter.checkReverseDistance(value);
                break;
            case SPEED:
                value = LiveFormatter.checkReverseSpeed(value);
                break;
            default:
                throw new IllegalStateException("Unit class. reverseCheckValue() method. Unknown enumaration value!");
        }

        return value;
    }

    /**
     * Every unit except COST and COST_PER_AMOUNT puts its label after the number; those two defer
     * to LiveFormatter.isCostOnLeft.
     */
    public final boolean isUnitStringOnTheLeft() {

        final boolean left;

        switch (this) {
            case UNSPECIFIED:
            case DURATION:
            case VOLTAGE:
            case FUEL:
            case FUEL_SHORT:
            case TANK_CAPACITY:
            case CONSUMPTION:
            case DISTANCE:
            case DISTANCE_SHORT:
            case SPEED:
                left = false;
                break;
            case COST:
            case COST_PER_AMOUNT:
                left = LiveFormatter.isCostOnLeft();
                break;
            default:
                throw new IllegalStateException("Unit class. isUnitStringOnTheLeft() method. Unknown enumaration value!");
        }

        return left;
    }

}
